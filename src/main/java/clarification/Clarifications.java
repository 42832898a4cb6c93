package clarification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The contract clarifications pending for the session (a contract the user still has to pick
 * among several matches), by contract key; dropped when the platform is torn down.
 */
public final class Clarifications {
    private static final Map<String, Object> PENDING = new ConcurrentHashMap<>();

    private Clarifications() {
    }

    /**
     * Drops every pending clarification.
     */
    public static void clear() {
        PENDING.clear();
    }
}
