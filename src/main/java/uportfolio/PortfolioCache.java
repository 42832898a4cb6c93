package uportfolio;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The portfolio data received for the accounts, by account id. invalidate() marks it out of date,
 * so it is requested again before use.
 */
public class PortfolioCache {
    private final Map<String, Object> m_data = new ConcurrentHashMap<>();
    private volatile boolean m_valid = true;
    private final Set<String> m_stale = ConcurrentHashMap.newKeySet();

    public void put(String accountId, Object data) {
        m_data.put(accountId, data);
        m_stale.remove(accountId);
        m_valid = true;
    }

    public Object get(String accountId) {
        return m_data.get(accountId);
    }

    public boolean isValid() {
        return m_valid && m_stale.isEmpty();
    }

    public void invalidate() {
        m_stale.addAll(m_data.keySet());
        m_valid = false;
    }
}
