package stores;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The session's market data data, by key; emptied when the session ends.
 */
public final class MarketDataStore {
    public static final MarketDataStore INSTANCE = new MarketDataStore();

    private final Map<String, Object> m_items = new ConcurrentHashMap<>();

    private MarketDataStore() {
    }

    public void clear() {
        m_items.clear();
    }
}
