package stores;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The session's position data, by key; emptied when the session ends.
 */
public final class PositionStore {
    public static final PositionStore INSTANCE = new PositionStore();

    private final Map<String, Object> m_items = new ConcurrentHashMap<>();

    private PositionStore() {
    }

    public void put(String key, Object value) {
        m_items.put(key, value);
    }

    public Object get(String key) {
        return m_items.get(key);
    }

    public void reset() {
        m_items.clear();
    }
}
