package tracking;

/**
 * Tracks whether the paper trading hint was shown in this session.
 */
public final class PaperTradingTracker {
    private static final PaperTradingTracker INSTANCE = new PaperTradingTracker();

    private volatile boolean m_shown;

    private PaperTradingTracker() {
    }

    public static PaperTradingTracker getInstance() {
        return INSTANCE;
    }

    public void reset() {
        m_shown = false;
    }

    public void setShown() {
        m_shown = true;
    }

    public boolean isShown() {
        return m_shown;
    }
}
