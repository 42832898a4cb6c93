package history;

/**
 * Time series (chart data) of the session. The one instance is cleared on logout and refreshed
 * after login.
 */
public class TimeSeriesManager {
    private static final TimeSeriesManager INSTANCE = new TimeSeriesManager();

    private long m_generation;

    public static TimeSeriesManager instance() {
        return INSTANCE;
    }

    /**
     * Drops what was loaded for the old session.
     */
    public synchronized void clear() {
        m_generation++;
    }

    /**
     * Starts a new generation: series requested before are requested again when next used.
     */
    public synchronized void refresh() {
        m_generation++;
    }

    public synchronized long generation() {
        return m_generation;
    }
}
