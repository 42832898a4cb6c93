package f8;

import history.HistoryType;

import java.util.HashMap;
import java.util.Map;

/**
 * The market data subscriptions of an account: ";"-separated "prodCode:description" entries,
 * falling back to a base info for product codes it does not name.
 */
public class SubscriptionInfo {
    private final SubscriptionInfo m_base;
    private final String m_raw;
    private final Map<String, String> m_descriptions = new HashMap<>();

    public SubscriptionInfo(SubscriptionInfo base, String raw) {
        m_base = base;
        m_raw = raw == null ? "" : raw;
        for (String entry : m_raw.split(";")) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                m_descriptions.put(entry.substring(0, colon), entry.substring(colon + 1));
            }
        }
    }

    /**
     * The description for the product code; "" when neither this info nor its base names it.
     */
    public String describe(String prodCode, HistoryType type) {
        String d = m_descriptions.get(prodCode);
        if (d != null) {
            return d;
        }
        return m_base != null ? m_base.describe(prodCode, type) : "";
    }

    @Override
    public String toString() {
        return m_raw;
    }
}
