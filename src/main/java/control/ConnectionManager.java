package control;

/**
 * Supervises the session's connection: its watchdog decides whether missed heartbeats end the
 * connection.
 */
public class ConnectionManager {
    private final Watchdog m_watchdog = new Watchdog();

    public Watchdog watchdog() {
        return m_watchdog;
    }

    /**
     * While suspended (e.g. during a second-factor step the user takes time over), missed
     * heartbeats do not end the connection.
     */
    public static class Watchdog {
        private volatile boolean m_suspended;

        public void suspend() {
            m_suspended = true;
        }

        public void resume() {
            m_suspended = false;
        }

        public boolean isSuspended() {
            return m_suspended;
        }
    }
}
