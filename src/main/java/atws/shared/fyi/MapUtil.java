/*
 * Builds a one-entry map by wrapping the key and value in a SimpleEntry and passing it to
 * MapCompat.ofEntries.
 */
package atws.shared.fyi;

import atws.activity.base.MapCompat;

import java.util.AbstractMap;
import java.util.Map;

public abstract class MapUtil {
    public static <K, V> Map<K, V> singletonMap(K key, V value) {
        Map.Entry[] simpleEntryArr = new Map.Entry[1];
        simpleEntryArr[0] = new AbstractMap.SimpleEntry<>(key, value);
        return MapCompat.ofEntries(simpleEntryArr);
    }
}
