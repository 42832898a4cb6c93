package standin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN part (see StandInServer): each user's MTA price alert ("ALR", request type 58). CONTENT
 * {"requestType":58,"action":"get"} answers the user's alert, made empty and off on the first ask;
 * {"requestType":58,"action":"save","alert":{"id","active","conditions":[{"contract","type",
 * "operator","value","conjunction","description"}]}} stores the alert's switch and conditions when
 * the id is the user's, each condition on a known contract with a numeric price, and answers it.
 * Reply: {"alert":{"id","name","active","conditions":[...]}}; anything else is an error.
 */
public final class MtaAlertHandler implements StandInServer.Handler {
    public static final String TYPE = "ALR";
    public static final int CONTENT = 6006;
    public static final int MTA_REQUEST = 58;

    private final StandInServer m_server;
    private final Map<String, JSONObject> m_alerts = new HashMap<>();

    public MtaAlertHandler(StandInServer server) {
        m_server = server;
    }

    /** The user's stored alert, or null before the user first asked for it. */
    public synchronized JSONObject alert(String user) {
        return m_alerts.get(user);
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        WireMessage reply = in.reply();
        try {
            JSONObject request = new JSONObject(in.get(CONTENT) != null ? in.get(CONTENT) : "{}");
            if (request.optInt("requestType") != MTA_REQUEST) {
                throw new JSONException("Unknown alert request type " + request.optInt("requestType"));
            }
            synchronized (this) {
                JSONObject alert = m_alerts.get(session.userName());
                if (alert == null) {
                    alert = new JSONObject().put("id", "mta-" + session.userName()).put("name", "MTA").put("active", false)
                            .put("conditions", new JSONArray());
                    m_alerts.put(session.userName(), alert);
                }
                if ("save".equals(request.optString("action"))) {
                    save(alert, request.getJSONObject("alert"));
                }
                reply.put(CONTENT, new JSONObject().put("alert", alert).toString());
            }
        } catch (JSONException | NumberFormatException e) {
            reply.put(WireMessage.ERROR, e.getMessage());
        }
        StandInServer.send(session, reply);
    }

    private void save(JSONObject alert, JSONObject change) throws JSONException {
        if (!alert.getString("id").equals(change.optString("id"))) {
            throw new JSONException("Unknown alert " + change.optString("id"));
        }
        JSONArray conditions = change.optJSONArray("conditions");
        for (int i = 0; conditions != null && i < conditions.length(); i++) {
            JSONObject c = conditions.getJSONObject(i);
            String conid = c.optString("contract").split("[^0-9]")[0];
            boolean known = false;
            for (StandInServer.Contract contract : m_server.contracts()) {
                known |= contract.conid.equals(conid);
            }
            if (!known) {
                throw new JSONException("Unknown contract " + c.optString("contract"));
            }
            Double.parseDouble(c.getString("value"));
        }
        alert.put("active", change.optBoolean("active")).put("conditions", conditions != null ? conditions : new JSONArray());
    }
}
