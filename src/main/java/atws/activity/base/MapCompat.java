package atws.activity.base;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds unmodifiable maps from entries on every API level (Map.ofEntries needs API 30).
 */
public final class MapCompat {
    private MapCompat() {
    }

    @SafeVarargs
    public static <K, V> Map<K, V> ofEntries(Map.Entry<? extends K, ? extends V>... entries) {
        Map<K, V> map = new LinkedHashMap<>();
        for (Map.Entry<? extends K, ? extends V> entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return Collections.unmodifiableMap(map);
    }
}
