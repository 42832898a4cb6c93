package data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields a list subscription asks for (e.g. the columns of a table), by name with their
 * values (filters, options); kept in the order given.
 */
public class SubscriptionFields {
    private final Map<String, String> m_fields = new LinkedHashMap<>();

    public SubscriptionFields put(String name, String value) {
        m_fields.put(name, value);
        return this;
    }

    public String get(String name) {
        return m_fields.get(name);
    }

    public Map<String, String> asMap() {
        return Collections.unmodifiableMap(m_fields);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SubscriptionFields && ((SubscriptionFields) o).m_fields.equals(m_fields);
    }

    @Override
    public int hashCode() {
        return m_fields.hashCode();
    }

    @Override
    public String toString() {
        return m_fields.toString();
    }
}
