package settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings kept in numbered slots and stored as one text: the slot values joined with
 * getSeparator() (SEPARATOR unless a subclass gives a longer one). A flag is a slot holding "1".
 */
public class BaseSettings implements PersistableItem {
    public static final String SEPARATOR = "\u0002";

    private final List<String> m_values = new ArrayList<>();

    public BaseSettings() {
    }

    /**
     * Reads a text made by serialize().
     */
    public BaseSettings(String serialized) {
        if (serialized != null && !serialized.isEmpty()) {
            String separator = getSeparator();
            int start = 0;
            while (true) {
                int end = serialized.indexOf(separator, start);
                if (end < 0) {
                    m_values.add(serialized.substring(start));
                    break;
                }
                m_values.add(serialized.substring(start, end));
                start = end + separator.length();
            }
        }
    }

    public String getSeparator() {
        return SEPARATOR;
    }

    /**
     * The slot's value; null when never set.
     */
    public synchronized String getValue(int slot) {
        if (slot < 0 || slot >= m_values.size()) {
            return null;
        }
        String v = m_values.get(slot);
        return v.isEmpty() ? null : v;
    }

    public synchronized void setValue(int slot, String value) {
        while (m_values.size() <= slot) {
            m_values.add("");
        }
        m_values.set(slot, value == null ? "" : value);
    }

    public boolean isFlag(int slot) {
        return "1".equals(getValue(slot));
    }

    public void setFlag(int slot, boolean value) {
        setValue(slot, value ? "1" : "0");
    }

    @Override
    public synchronized String serialize() {
        return String.join(getSeparator(), m_values);
    }
}
