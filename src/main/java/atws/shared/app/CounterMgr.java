package atws.shared.app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counters of the user's session by name (how often something was shown or done); reset when the
 * user storage is reset.
 */
public final class CounterMgr {
    private static final Map<String, Integer> COUNTERS = new ConcurrentHashMap<>();

    private CounterMgr() {
    }

    public static int increment(String name) {
        return COUNTERS.merge(name, 1, Integer::sum);
    }

    public static int get(String name) {
        Integer v = COUNTERS.get(name);
        return v == null ? 0 : v;
    }

    public static void resetCounters() {
        COUNTERS.clear();
    }
}
