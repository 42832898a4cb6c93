package atws.shared.persistent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept for the length of a session (by key); cleared when the session's data is.
 */
public final class SessionPersistence {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    private SessionPersistence() {
    }

    public static String get(String key) {
        return VALUES.get(key);
    }

    public static void put(String key, String value) {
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
