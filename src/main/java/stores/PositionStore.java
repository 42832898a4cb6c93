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

    public void reset() {
        m_items.clear();
    }
}
