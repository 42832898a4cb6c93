package uistate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * UI state kept for the session (open sections, selected tabs), by key; reset when the session
 * state is cleared.
 */
public final class UiState {
    private static final Map<String, Object> STATE = new ConcurrentHashMap<>();

    private UiState() {
    }

    public static void put(String key, Object value) {
        STATE.put(key, value);
    }

    public static Object get(String key) {
        return STATE.get(key);
    }

    public static void reset() {
        STATE.clear();
    }
}
