package impact;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data cached by the Impact screens for the session; cleared at logout.
 */
public final class ImpactCache {
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    private ImpactCache() {
    }

    public static void put(String key, Object value) {
        CACHE.put(key, value);
    }

    public static Object get(String key) {
        return CACHE.get(key);
    }

    public static void clear() {
        CACHE.clear();
    }
}
