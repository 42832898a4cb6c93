package cb;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One row of a repeated group: its fields by tag (the first of a repeated tag).
 */
public class MessageRow {
    private final Map<Integer, String> m_fields = new LinkedHashMap<>();

    public MessageRow(List<TagValue> values) {
        for (TagValue tv : values) {
            m_fields.putIfAbsent(tv.getTag(), tv.getValue());
        }
    }

    public String getString(int tag) {
        return m_fields.get(tag);
    }

    /**
     * The field as a number; 0 when absent or not a number.
     */
    public long getLong(int tag) {
        String v = m_fields.get(tag);
        if (v == null) {
            return 0L;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean has(int tag) {
        return m_fields.containsKey(tag);
    }
}
