package atws.shared.chart;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chart settings chosen in this session (period, studies ...) by name; reset at login.
 */
public final class ChartSettings {
    private static final Map<String, String> SETTINGS = new ConcurrentHashMap<>();

    private ChartSettings() {
    }

    public static String get(String name) {
        return SETTINGS.get(name);
    }

    public static void set(String name, String value) {
        if (value == null) {
            SETTINGS.remove(name);
        } else {
            SETTINGS.put(name, value);
        }
    }

    public static void reset() {
        SETTINGS.clear();
    }
}
