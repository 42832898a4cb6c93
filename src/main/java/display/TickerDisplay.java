package display;

/**
 * How tickers are shown, as the login settings give it (e.g. "SYMBOL" or "" for the default).
 */
public class TickerDisplay {
    private final String m_mode;

    public TickerDisplay(String mode) {
        m_mode = mode == null ? "" : mode;
    }

    public String mode() {
        return m_mode;
    }

    @Override
    public String toString() {
        return "TickerDisplay[" + m_mode + "]";
    }
}
