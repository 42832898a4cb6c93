package atws.shared.activity.orders;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's mid-price (price cap) preset of a contract and side: its fields as the server sends
 * and stores them (name to value).
 */
public class PriceCapPreset {
    private final Map<String, Object> m_fields = new LinkedHashMap<>();

    public PriceCapPreset(JSONObject json) {
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                m_fields.put(key, json.opt(key));
            }
        }
    }

    public Map<String, Object> fields() {
        return new LinkedHashMap<>(m_fields);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : m_fields.entrySet()) {
            json.put(e.getKey(), e.getValue());
        }
        return json;
    }

    @Override
    public String toString() {
        return "PriceCapPreset" + m_fields;
    }
}
