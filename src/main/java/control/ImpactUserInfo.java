package control;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user information the impact app gets after login (JSON): the user's region and whether the
 * account application can be finished in the app.
 */
public class ImpactUserInfo {
    private final String m_region;
    private final boolean m_canFinishApplication;

    public ImpactUserInfo(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        m_region = o.optString("region", null);
        m_canFinishApplication = o.optBoolean("canFinishApplication", false);
    }

    public String region() {
        return m_region;
    }

    public boolean canFinishApplication() {
        return m_canFinishApplication;
    }
}
