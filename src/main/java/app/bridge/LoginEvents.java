package app.bridge;

/**
 * Work that waits for the next login: onLoggedIn runs it once on the UI thread and drops it; a
 * logout drops it with setPending(null).
 */
public final class LoginEvents {
    private static Runnable s_pending;

    private LoginEvents() {
    }

    public static synchronized void setPending(Runnable pending) {
        s_pending = pending;
    }

    public static void onLoggedIn() {
        Runnable pending;
        synchronized (LoginEvents.class) {
            pending = s_pending;
            s_pending = null;
        }
        if (pending != null) {
            pending.run();
        }
    }
}
