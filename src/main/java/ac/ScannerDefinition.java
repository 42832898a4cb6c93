/*
 * Holds a scanner's name and its JSON parameters, and writes them back as a {"name", "params"}
 * object. That object is the element form ScannerParser reads when it rebuilds definitions from
 * stored text.
 */
package ac;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A market scanner: its name and its parameters (instrument, location, scan code, filters) as
 * JSON.
 */
public class ScannerDefinition {
    private final String m_name;
    private final JSONObject m_params;

    public ScannerDefinition(String name, JSONObject params) {
        m_name = name;
        // A null params becomes an empty object, so params() and toJson never hand out null.
        m_params = params == null ? new JSONObject() : params;
    }

    public static ScannerDefinition fromJson(String name, JSONObject params) {
        // The given object is kept as it is, not copied, so later changes to it show through
        // params().
        return new ScannerDefinition(name, params);
    }

    public String name() {
        return m_name;
    }

    public JSONObject params() {
        return m_params;
    }

    /**
     * The stored form: {"name": ..., "params": {...}}.
     */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("name", m_name);
            o.put("params", m_params);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    @Override
    public String toString() {
        return "ScannerDefinition[" + m_name + " " + m_params + "]";
    }
}
