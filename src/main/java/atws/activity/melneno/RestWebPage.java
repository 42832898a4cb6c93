package atws.activity.melneno;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import melneno.WebDrivenPage;

/**
 * The page of a web app served by the REST web-app links: its address (the key), its title and the
 * data the web app starts with (a JSON text, sent as the request's "P"; none when null).
 */
public class RestWebPage extends WebDrivenPage {
    private final String m_title;

    public RestWebPage(String url, String title, String payload) {
        super(url, payload);
        m_title = title;
    }

    public String title() {
        return m_title;
    }

    @Override
    public void fillRequestData(JSONObject json) throws JSONException {
        json.put("U", key());
    }

    @Override
    public void addParams(JSONObject requestParams) throws JSONException {
        if (data() != null) {
            JSONObject payload = new JSONObject((String) data());
            for (Iterator<String> it = payload.keys(); it.hasNext(); ) {
                String name = it.next();
                requestParams.put(name, payload.get(name));
            }
        }
    }
}
