package melneno;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server page that drives a web app screen: the request for it carries the page's own data
 * (fillRequestData) and its parameters under "P" (addParams).
 */
public abstract class WebDrivenPage {
    private final String m_key;
    private final Object m_data;

    public WebDrivenPage(String key, Object data) {
        m_key = key;
        m_data = data;
    }

    public String key() {
        return m_key;
    }

    public Object data() {
        return m_data;
    }

    /** Puts the page's own data into the request; nothing by default. */
    public void fillRequestData(JSONObject json) throws JSONException {
    }

    /** Puts the page's parameters into the request's "P"; nothing by default. */
    public void addParams(JSONObject requestParams) throws JSONException {
    }
}
