/*
 * A web-driven page request that carries one contract value, written into the request JSON under
 * "CEX" whenever the request data is filled.
 */
package webapp.section;

import org.json.JSONException;
import org.json.JSONObject;

import melneno.WebDrivenPage;

public abstract class CexSubscription extends WebDrivenPage {
    public final String cexValue;

    public CexSubscription(String key, String cexValue) {
        super(key, null);
        this.cexValue = cexValue;
    }

    @Override
    public void fillRequestData(JSONObject json) throws JSONException {
        json.put("CEX", this.cexValue);
    }
}
