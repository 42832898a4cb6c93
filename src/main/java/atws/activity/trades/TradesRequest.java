/*
 * Builds the extra JSON parameters of a trades page request. It adds the contract id under "CEX"
 * when one is given. When useOpim is set, it also adds a nested "PRSTS" object holding "OPIM":
 * true.
 */
package atws.activity.trades;

import l8.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import melneno.WebDrivenPage;

public class TradesRequest extends WebDrivenPage {

    public TradesRequest(String cashQty, String conid, boolean useOpim) {
        super(cashQty, null);
        cex = conid;
        this.useOpim = useOpim;
    }

    private final String cex;
    private final boolean useOpim;

    @Override
    public void addParams(JSONObject requestParams) throws JSONException {
        // A null or empty id leaves the "CEX" key out entirely.
        if (StringUtils.isNotEmpty(cex)) {
            requestParams.put("CEX", cex);
        }

        if (useOpim) {
            JSONObject jRequest = new JSONObject();
            jRequest.put("OPIM", true);
            requestParams.put("PRSTS", jRequest);
        }
    }
}
