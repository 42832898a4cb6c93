package stores;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The session's order data, by key; emptied when the session ends.
 */
public final class OrderStore {
    public static final OrderStore INSTANCE = new OrderStore();

    private final Map<String, Object> m_items = new ConcurrentHashMap<>();

    private OrderStore() {
    }

    public void clear() {
        m_items.clear();
    }
}
