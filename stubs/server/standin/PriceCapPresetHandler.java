package standin;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN part (see StandInServer): the users' mid-price (price cap) presets ("PCP", JSON in
 * 9600: action get|save, conidex, side, preset), kept per user, contract and side. "save" stores
 * the request's preset; "get" answers {"preset": the stored one, or {} for none}.
 */
public final class PriceCapPresetHandler implements StandInServer.Handler {
    public static final String TYPE = "PCP";
    static final int JSON = 9600;

    private final Map<String, JSONObject> m_presets = new ConcurrentHashMap<>();

    public static PriceCapPresetHandler register(StandInServer server) {
        PriceCapPresetHandler h = new PriceCapPresetHandler();
        server.register(TYPE, h);
        return h;
    }

    /** The user's stored preset of the contract (its conid) and side. */
    public void setPreset(String user, String conid, char side, JSONObject preset) {
        m_presets.put(user + "|" + conid + "|" + side, preset);
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        try {
            JSONObject req = new JSONObject(in.get(JSON));
            String key = session.userName() + "|" + req.getString("conidex").split("@")[0] + "|" + req.getString("side");
            if ("save".equals(req.optString("action"))) {
                m_presets.put(key, req.getJSONObject("preset"));
            }
            JSONObject preset = m_presets.get(key);
            StandInServer.send(session, in.reply().put(JSON, new JSONObject().put("preset", preset != null ? preset : new JSONObject()).toString()));
        } catch (JSONException | RuntimeException e) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, String.valueOf(e.getMessage())));
        }
    }
}
