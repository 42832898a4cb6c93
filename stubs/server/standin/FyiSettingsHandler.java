package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN part (see StandInServer): the FYI notification settings of each user. "FYS", CONTENT
 * {"action":"get"} answers the user's settings as {"settings":[{"code","name","description","on",
 * "canDisable","url","properties":[{"code","name","min","max","step","digits","activeMin",
 * "activeMax"}]}]}; {"action":"set","settings":[{"code","on","properties":[{"code","activeMin",
 * "activeMax"}]}]} stores the user's choices (a setting that can't be disabled stays on, ranges
 * stay inside their bounds) and answers the settings too.
 */
public final class FyiSettingsHandler implements StandInServer.Handler {
    public static final String TYPE = "FYS";
    public static final int CONTENT = 6006;

    private final Map<String, List<JSONObject>> m_settings = new HashMap<>();

    /** Adds a notification type to the user's settings; returns it so that ranges can be added. */
    public synchronized JSONObject add(String user, String code, String name, String description, boolean on, boolean canDisable) {
        try {
            JSONObject setting = new JSONObject().put("code", code).put("name", name).put("description", description)
                    .put("on", on).put("canDisable", canDisable).put("url", "").put("properties", new JSONArray());
            m_settings.computeIfAbsent(user, u -> new ArrayList<>()).add(setting);
            return setting;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a property range, all of it active, to a setting that add() returned. */
    public synchronized void addRange(JSONObject setting, String code, String name, double min, double max, double step, int digits) {
        try {
            setting.getJSONArray("properties").put(new JSONObject().put("code", code).put("name", name).put("min", min)
                    .put("max", max).put("step", step).put("digits", digits).put("activeMin", min).put("activeMax", max));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored setting of the user with that code, or null. */
    public synchronized JSONObject setting(String user, String code) {
        for (JSONObject setting : m_settings.getOrDefault(user, new ArrayList<>())) {
            if (code.equals(setting.optString("code"))) {
                return setting;
            }
        }
        return null;
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        try {
            JSONObject request = new JSONObject(in.get(CONTENT) != null ? in.get(CONTENT) : "{}");
            JSONArray answer = new JSONArray();
            synchronized (this) {
                if ("set".equals(request.optString("action"))) {
                    JSONArray changes = request.optJSONArray("settings");
                    for (int i = 0; changes != null && i < changes.length(); i++) {
                        apply(setting(session.userName(), changes.getJSONObject(i).optString("code")), changes.getJSONObject(i));
                    }
                }
                for (JSONObject setting : m_settings.getOrDefault(session.userName(), new ArrayList<>())) {
                    answer.put(setting);
                }
            }
            StandInServer.send(session, in.reply().put(CONTENT, new JSONObject().put("settings", answer).toString()));
        } catch (JSONException e) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, e.getMessage()));
        }
    }

    private static void apply(JSONObject setting, JSONObject change) throws JSONException {
        if (setting == null) {
            return;
        }
        setting.put("on", change.optBoolean("on") || !setting.optBoolean("canDisable"));
        JSONArray ranges = change.optJSONArray("properties");
        JSONArray properties = setting.getJSONArray("properties");
        for (int i = 0; ranges != null && i < ranges.length(); i++) {
            JSONObject range = ranges.getJSONObject(i);
            for (int j = 0; j < properties.length(); j++) {
                JSONObject property = properties.getJSONObject(j);
                if (property.optString("code").equals(range.optString("code"))) {
                    double min = Math.max(property.getDouble("min"), range.optDouble("activeMin", property.getDouble("min")));
                    double max = Math.min(property.getDouble("max"), range.optDouble("activeMax", property.getDouble("max")));
                    property.put("activeMin", Math.min(min, max)).put("activeMax", max);
                }
            }
        }
    }
}
