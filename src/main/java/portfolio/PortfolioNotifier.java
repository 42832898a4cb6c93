package portfolio;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the portfolio listeners of the portfolio's counters as the portfolio stream updates them, or of its
 * error; a listener added later hears the last counters.
 */
public final class PortfolioNotifier {
    private static final PortfolioNotifier INSTANCE = new PortfolioNotifier();

    private final List<PortfolioListener> m_listeners = new CopyOnWriteArrayList<>();
    private volatile PortfolioSummary.Counters m_counters;

    public static PortfolioNotifier instance() {
        return INSTANCE;
    }

    public void addListener(PortfolioListener listener) {
        if (!m_listeners.contains(listener)) {
            m_listeners.add(listener);
        }
        PortfolioSummary.Counters counters = m_counters;
        if (counters != null) {
            listener.onCountersChanged(counters);
        }
    }

    public void removeListener(PortfolioListener listener) {
        m_listeners.remove(listener);
    }

    public void countersChanged(PortfolioSummary.Counters counters) {
        m_counters = counters;
        for (PortfolioListener listener : m_listeners) {
            listener.onCountersChanged(counters);
        }
    }

    public void error(String error) {
        for (PortfolioListener listener : m_listeners) {
            listener.onError(error);
        }
    }
}
