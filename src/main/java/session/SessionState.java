/*
 * One map of named values shared through getInstance(); a value stays until it is put again, put
 * with null, or resetState() empties the whole map.
 */
package session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State kept for the current session by name; reset after each login.
 */
public class SessionState {
    private static final SessionState INSTANCE = new SessionState();

    private final Map<String, Object> m_state = new ConcurrentHashMap<>();

    public static SessionState getInstance() {
        return INSTANCE;
    }

    public void put(String name, Object value) {
        // ConcurrentHashMap takes no null values, so a null value removes the name instead, and
        // get then returns null.
        if (value == null) {
            m_state.remove(name);
        } else {
            m_state.put(name, value);
        }
    }

    public Object get(String name) {
        return m_state.get(name);
    }

    public void resetState() {
        m_state.clear();
    }
}
