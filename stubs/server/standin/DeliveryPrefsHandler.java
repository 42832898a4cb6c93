/*
 * Keeps each user's devices in insertion order under the instance lock; every action except "get",
 * including an unknown or missing one, raises the user's permId by one, while "get" reports the
 * current count (0 before any change) and leaves the devices as they are.
 */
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
 * STAND-IN part (see StandInServer): where each user's FYI notifications are delivered ("FDP").
 * CONTENT {"action":"get"} answers {"permId":n,"preferences":[{"id","deviceName","enabled","mobile"}]};
 * {"action":"update","preferences":[...]} sets the enabled flag of the named devices and
 * {"action":"remove","preferences":[...]} drops them, both answering {"permId":n}. permId counts
 * the user's changes.
 */
public final class DeliveryPrefsHandler implements StandInServer.Handler {
    public static final String TYPE = "FDP";
    public static final int CONTENT = 6006;

    private final Map<String, List<JSONObject>> m_devices = new HashMap<>();
    private final Map<String, Integer> m_permIds = new HashMap<>();

    /** A mobile device of the user's that gets notifications. */
    public synchronized void add(String user, String id, String deviceName, boolean enabled) {
        try {
            m_devices.computeIfAbsent(user, u -> new ArrayList<>())
                    .add(new JSONObject().put("id", id).put("deviceName", deviceName).put("enabled", enabled).put("mobile", true));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's devices, by name. */
    public synchronized List<String> deviceNames(String user) {
        List<String> names = new ArrayList<>();
        for (JSONObject device : m_devices.getOrDefault(user, new ArrayList<>())) {
            names.add(device.optString("deviceName"));
        }
        return names;
    }

    @Override
    public synchronized void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        try {
            JSONObject request = new JSONObject(in.get(CONTENT) != null ? in.get(CONTENT) : "{}");
            List<JSONObject> devices = m_devices.computeIfAbsent(session.userName(), u -> new ArrayList<>());
            String action = request.optString("action");
            JSONArray changes = request.optJSONArray("preferences");
            for (int i = 0; changes != null && i < changes.length(); i++) {
                String name = changes.getJSONObject(i).optString("deviceName");
                boolean enabled = changes.getJSONObject(i).optBoolean("enabled");
                for (JSONObject device : new ArrayList<>(devices)) {
                    if (name.equals(device.optString("deviceName"))) {
                        if ("remove".equals(action)) {
                            devices.remove(device);
                        } else if ("update".equals(action)) {
                            device.put("enabled", enabled);
                        }
                    }
                }
            }
            int permId = m_permIds.merge(session.userName(), "get".equals(action) ? 0 : 1, Integer::sum);
            JSONObject reply = new JSONObject().put("permId", permId);
            if ("get".equals(action)) {
                reply.put("preferences", new JSONArray(devices));
            }
            StandInServer.send(session, in.reply().put(CONTENT, reply.toString()));
        } catch (JSONException e) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, e.getMessage()));
        }
    }
}
