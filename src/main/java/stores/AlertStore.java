package stores;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The session's alert data, by key; emptied when the session ends.
 */
public final class AlertStore {
    public static final AlertStore INSTANCE = new AlertStore();

    private final Map<String, Object> m_items = new ConcurrentHashMap<>();

    private AlertStore() {
    }

    public void clear() {
        m_items.clear();
    }
}
