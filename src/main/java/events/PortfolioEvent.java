package events;

/**
 * Posted to the session when the portfolio state changed; refresh tells whether the portfolio must
 * be requested again.
 */
public final class PortfolioEvent {
    private final boolean m_refresh;

    private PortfolioEvent(boolean refresh) {
        m_refresh = refresh;
    }

    public static PortfolioEvent of(boolean refresh) {
        return new PortfolioEvent(refresh);
    }

    public boolean refresh() {
        return m_refresh;
    }

    @Override
    public String toString() {
        return "PortfolioEvent[refresh=" + m_refresh + "]";
    }
}
