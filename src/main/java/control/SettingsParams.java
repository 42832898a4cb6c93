/*
 * Settings values by name, kept in the order names were first put; a repeated put replaces the
 * value but keeps its place.
 */
package control;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings values received for the session, by name.
 */
public class SettingsParams {
    private final Map<String, String> m_values = new LinkedHashMap<>();

    public void put(String name, String value) {
        m_values.put(name, value);
    }

    public String get(String name) {
        return m_values.get(name);
    }

    public Map<String, String> values() {
        // A read-only view, not a copy: later puts show through it.
        return Collections.unmodifiableMap(m_values);
    }

    @Override
    public String toString() {
        return "SettingsParams" + m_values;
    }
}
