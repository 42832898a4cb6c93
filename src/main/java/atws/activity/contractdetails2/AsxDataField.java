package atws.activity.contractdetails2;

import org.json.JSONException;
import org.json.JSONObject;

import atws.app.R;

import control.Record;

/**
 * A field of the ASX data of a contract (the record's ASX_DATA, a JSON object by field key), in the
 * order the ASX data section lists them; a field with a tooltip shows an info sign.
 */
public enum AsxDataField {
    ISSUER(R.string.I7_ASX_ISSUER, "issuer", 0),
    INSTRUMENT_TYPE(R.string.I7_ASX_INSTRUMENT_TYPE, "type", 0),
    UNDERLYING(R.string.I7_ASX_UNDERLYING, "underlying", 0),
    MULTIPLIER(R.string.I7_ASX_MULTIPLIER, "multiplier", R.string.ASX_MULTIPLIER_TOOLTIP),
    EXERCISE_STYLE(R.string.I7_ASX_EXERCISE_STYLE, "exerciseStyle", 0),
    SETTLEMENT(R.string.I7_ASX_SETTLEMENT, "settlement", 0);

    private final int m_labelResourceId;
    private final String m_key;
    private final int m_tooltip;

    AsxDataField(int labelResourceId, String key, int tooltip) {
        m_labelResourceId = labelResourceId;
        m_key = key;
        m_tooltip = tooltip;
    }

    public int labelResourceId() {
        return m_labelResourceId;
    }

    /** The tooltip string of the field; 0 for none. */
    public int getTooltip() {
        return m_tooltip;
    }

    /** The field's value in the record's ASX data; empty when it has none. */
    public String value(Record record) {
        String data = record.asxData();
        if (data == null) {
            return "";
        }
        try {
            return new JSONObject(data).optString(m_key);
        } catch (JSONException e) {
            return "";
        }
    }
}
