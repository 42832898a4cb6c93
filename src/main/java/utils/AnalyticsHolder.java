package utils;

/**
 * Holds the analytics client of the app, if one is installed (none is in this build, so
 * getInstance() is null). start() begins collecting,
 * startSession() opens a session for the logged-in user.
 */
public class AnalyticsHolder {
    private static volatile AnalyticsHolder s_instance;

    private volatile boolean m_started;
    private volatile long m_sessionStart;

    public static AnalyticsHolder getInstance() {
        return s_instance;
    }

    public void start() {
        m_started = true;
        Logger2.log("Analytics started", true);
    }

    public void startSession() {
        if (!m_started) {
            start();
        }
        m_sessionStart = System.currentTimeMillis();
        Logger2.log("Analytics session started at " + m_sessionStart, true);
    }

    public boolean isStarted() {
        return m_started;
    }
}
