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

    public static void clear() {
        VALUES.clear();
    }
}
