package atws.activity.portfolio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the portfolio totals (per account) that the portfolio screens show; dropped when the user
 * logs in again.
 */
public final class PortfolioTotalsManager {
    public static final PortfolioTotalsManager INSTANCE = new PortfolioTotalsManager();

    private final Map<String, Map<String, String>> m_totalsByAccount = new ConcurrentHashMap<>();
    private volatile boolean m_subscribed;

    private PortfolioTotalsManager() {
    }

    public void setTotals(String account, Map<String, String> totals) {
        m_totalsByAccount.put(account, totals);
    }

    public Map<String, String> totals(String account) {
        return m_totalsByAccount.get(account);
    }

    public boolean isSubscribed() {
        return m_subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        m_subscribed = subscribed;
    }

    /**
     * Drops the totals; with unsubscribe also the subscription flag.
     */
    public void cleanup(boolean unsubscribe) {
        m_totalsByAccount.clear();
        if (unsubscribe) {
            m_subscribed = false;
        }
    }
}
