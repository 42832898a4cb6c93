package cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data kept for the session by key; reset when the session ends.
 */
public final class SessionDataCache {
    public static final SessionDataCache INSTANCE = new SessionDataCache();

    private final Map<String, Object> m_data = new ConcurrentHashMap<>();

    private SessionDataCache() {
    }

    public void reset() {
        m_data.clear();
    }
}
