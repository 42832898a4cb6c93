package ac;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a scanner page asks the server to scan, read from the page's scanner JSON (its filter
 * text): the instrument (security type) and scan code, which it must have, and the location
 * and the filters, which it may have.
 */
public class ScannerInstruments {
    private final String m_name;
    private final String m_instrument;
    private final String m_scanCode;
    private final String m_location;
    private final JSONObject m_filters;

    public ScannerInstruments(String name, String instrument, String scanCode, String location, JSONObject filters) {
        m_name = name;
        m_instrument = instrument;
        m_scanCode = scanCode;
        m_location = location;
        m_filters = filters == null ? new JSONObject() : filters;
    }

    /**
     * @throws JSONException when the instrument or the scan code is missing
     */
    public static ScannerInstruments parse(String name, JSONObject params) throws JSONException {
        return new ScannerInstruments(name, params.getString("instrument"), params.getString("scanCode"),
                params.optString("location", null), params.optJSONObject("filters"));
    }

    public String name() {
        return m_name;
    }

    /**
     * The scan request as sent to the server (scanner message parameters).
     */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("name", m_name);
            o.put("instrument", m_instrument);
            o.put("scanCode", m_scanCode);
            o.putOpt("location", m_location);
            o.put("filters", m_filters);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    @Override
    public String toString() {
        return "ScannerInstruments[" + toJson() + "]";
    }
}
