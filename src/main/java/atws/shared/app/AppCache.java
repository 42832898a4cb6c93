package atws.shared.app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the app keeps in memory for the process (by key); cleared when the platform starts.
 */
public final class AppCache {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private AppCache() {
    }

    public static Object get(String key) {
        return VALUES.get(key);
    }

    public static void put(String key, Object value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    private static volatile boolean s_enabled = true;

    /**
     * Whether features that rely on cached values may use the cache (on unless turned off).
     */
    public static boolean isCacheEnabled() {
        return s_enabled;
    }

    public static void clear() {
        VALUES.clear();
    }
}
