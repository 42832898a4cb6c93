package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN part (see StandInServer): the screener API, message type "SCR". The request
 * JSON is in tag 6006 ({"action": customMetadata | predefinedMetadata | scanner | factors |
 * factorSnapshot, ...}); the reply JSON goes in tag 9600. It answers from the data a test gives it:
 * asset classes with their filter keys, screeners, and the instruments of each asset class (JSON
 * objects with numeric fields). Scans and snapshots return the instruments of the asset class whose
 * fields reach every filter value; snapshots are sorted by the requested field and direction.
 */
public final class ScreenerHandler implements StandInServer.Handler {
    public static final String TYPE = "SCR";
    public static final int CONTENT = 6006;
    public static final int JSON = 9600;

    private final Map<String, String> m_assetClasses = new LinkedHashMap<>();
    private final Map<String, List<String>> m_filters = new LinkedHashMap<>();
    private final Map<String, String> m_screeners = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> m_instruments = new LinkedHashMap<>();

    public synchronized ScreenerHandler addAssetClass(String code, String name, String... filterKeys) {
        m_assetClasses.put(code, name);
        m_filters.put(code, new ArrayList<>(List.of(filterKeys)));
        m_instruments.put(code, new ArrayList<>());
        return this;
    }

    public synchronized ScreenerHandler addScreener(String id, String name) {
        m_screeners.put(id, name);
        return this;
    }

    public synchronized ScreenerHandler addInstrument(String assetClass, JSONObject instrument) {
        m_instruments.get(assetClass).add(instrument);
        return this;
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        JSONObject reply;
        try {
            reply = answer(new JSONObject(in.get(CONTENT)));
        } catch (JSONException | RuntimeException e) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "bad screener request: " + e.getMessage()));
            return;
        }
        StandInServer.send(session, in.reply().put(JSON, reply.toString()));
    }

    private synchronized JSONObject answer(JSONObject request) throws JSONException {
        String action = request.getString("action");
        JSONObject reply = new JSONObject();
        switch (action) {
            case "customMetadata":
                JSONArray classes = new JSONArray();
                for (Map.Entry<String, String> c : m_assetClasses.entrySet()) {
                    JSONArray filters = new JSONArray();
                    for (String key : m_filters.get(c.getKey())) {
                        filters.put(new JSONObject().put("key", key).put("name", key));
                    }
                    classes.put(new JSONObject().put("code", c.getKey()).put("name", c.getValue()).put("filters", filters));
                }
                return reply.put("assetClasses", classes).put("screeners", screeners());
            case "predefinedMetadata":
                return reply.put("screeners", screeners());
            case "scanner":
                if (!m_screeners.containsKey(request.optString("screener"))) {
                    return reply.put("error", "unknown screener " + request.optString("screener"));
                }
                return reply.put("contracts", new JSONArray(passing(request)));
            case "factors":
                List<String> keys = m_filters.get(request.optString("assetClass"));
                if (keys == null) {
                    return reply.put("error", "unknown asset class " + request.optString("assetClass"));
                }
                return reply.put("factors", new JSONArray(keys));
            case "factorSnapshot":
                List<JSONObject> result = passing(request);
                JSONObject sort = request.optJSONObject("sort");
                if (sort != null) {
                    String field = sort.getString("field");
                    Comparator<JSONObject> byField = Comparator.comparingDouble(o -> o.optDouble(field, 0));
                    result.sort(sort.optInt("direction", 1) < 0 ? byField.reversed() : byField);
                }
                return reply.put("instruments", new JSONArray(result));
            default:
                return reply.put("error", "unknown action " + action);
        }
    }

    private JSONArray screeners() throws JSONException {
        JSONArray screeners = new JSONArray();
        for (Map.Entry<String, String> s : m_screeners.entrySet()) {
            screeners.put(new JSONObject().put("id", s.getKey()).put("name", s.getValue()));
        }
        return screeners;
    }

    /** The instruments of the request's asset class whose fields reach each filter value. */
    private List<JSONObject> passing(JSONObject request) throws JSONException {
        List<JSONObject> all = m_instruments.get(request.optString("assetClass"));
        List<JSONObject> result = new ArrayList<>();
        if (all == null) {
            return result;
        }
        JSONObject filters = request.optJSONObject("filters");
        for (JSONObject instrument : all) {
            boolean ok = true;
            if (filters != null) {
                for (java.util.Iterator<String> it = filters.keys(); it.hasNext(); ) {
                    String key = it.next();
                    ok &= instrument.optDouble(key, Double.NaN) >= filters.getDouble(key);
                }
            }
            if (ok) {
                result.add(instrument);
            }
        }
        return result;
    }
}
