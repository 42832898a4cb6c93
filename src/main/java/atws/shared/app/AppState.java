package atws.shared.app;

/**
 * The state of the app in the current session: whether it runs as a web app session, and the
 * tracker of the user's activity (idle time). A new session starts with a new state.
 */
public final class AppState {
    private static volatile AppState s_instance = new AppState();

    private final IdleTracker m_idleTracker = new IdleTracker();
    private volatile boolean m_webApp;

    private AppState() {
    }

    public static AppState instance() {
        return s_instance;
    }

    /** A new session (not a reconnect of the last one) starts with fresh state. */
    public static void onNewSession() {
        s_instance = new AppState();
    }

    public IdleTracker idleTracker() {
        return m_idleTracker;
    }

    public boolean isWebApp() {
        return m_webApp;
    }

    /** Whether the user is active, and since when the user is idle. */
    public static final class IdleTracker {
        private volatile boolean m_active;
        private volatile long m_idleSince = System.currentTimeMillis();

        public void setActive(boolean active) {
            if (m_active && !active) {
                m_idleSince = System.currentTimeMillis();
            }
            m_active = active;
        }

        public boolean isActive() {
            return m_active;
        }
    }
}
