package ac;

import java.util.Objects;

/**
 * A key with its value (e.g. an exchange with its security type, a device id with its name).
 */
public class KeyValuePair {
    private final String m_key;
    private final String m_value;

    public KeyValuePair(String key, String value) {
        m_key = key;
        m_value = value;
    }

    public String key() {
        return m_key;
    }

    public String value() {
        return m_value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KeyValuePair)) {
            return false;
        }
        KeyValuePair other = (KeyValuePair) o;
        return Objects.equals(m_key, other.m_key) && Objects.equals(m_value, other.m_value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_key, m_value);
    }

    @Override
    public String toString() {
        return m_key + "=" + m_value;
    }
}
