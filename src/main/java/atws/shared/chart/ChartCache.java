package atws.shared.chart;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Chart data of the session by key (contract and period); cleared when the session's data is.
 */
public final class ChartCache {
    private static final Map<String, Object> DATA = new ConcurrentHashMap<>();

    private ChartCache() {
    }

    public static Object get(String key) {
        return DATA.get(key);
    }

    public static void put(String key, Object data) {
        if (data == null) {
            DATA.remove(key);
        } else {
            DATA.put(key, data);
        }
    }

    public static void clear() {
        DATA.clear();
    }
}
