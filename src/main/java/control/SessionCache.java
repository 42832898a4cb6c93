/*
 * One shared map of session values, reached through the single instance and emptied by clear; any
 * thread may read or write it.
 */
package control;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept for the current session only; cleared when the session ends.
 */
public class SessionCache {
    private static final SessionCache INSTANCE = new SessionCache();

    private final Map<String, Object> m_values = new ConcurrentHashMap<>();

    public static SessionCache instance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        // ConcurrentHashMap rejects null values, so putting null removes the key instead, and get
        // then returns null as for a missing name.
        if (value == null) {
            m_values.remove(key);
        } else {
            m_values.put(key, value);
        }
    }

    public Object get(String key) {
        return m_values.get(key);
    }

    public void clear() {
        m_values.clear();
    }
}
