package v1;

/**
 * Counts the sessions of the process; reset when the platform starts over.
 */
public final class SessionTracker {
    private static int s_sessions;

    private SessionTracker() {
    }

    public static synchronized void reset() {
        s_sessions = 0;
    }

    public static synchronized int sessions() {
        return s_sessions;
    }
}
