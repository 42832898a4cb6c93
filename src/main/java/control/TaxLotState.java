package control;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tax lots chosen per order id, and the order whose lots are being asked for. reset drops the
 * pending request (after a disconnect); clear drops everything (at logout).
 */
public class TaxLotState {
    private final Map<String, List<String>> m_lots = new ConcurrentHashMap<>();
    private volatile String m_pendingOrderId;

    public List<String> lots(String orderId) {
        List<String> lots = m_lots.get(orderId);
        return lots == null ? Collections.emptyList() : Collections.unmodifiableList(lots);
    }

    public void reset() {
        m_pendingOrderId = null;
    }

    public void clear() {
        m_pendingOrderId = null;
        m_lots.clear();
    }
}
