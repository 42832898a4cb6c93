package accounts;

import orders.OrderStatus2;

/**
 * One order as the client-side order cache (AccountManager) holds it: its id and its latest
 * status snapshot.
 */
public final class CachedOrder {
    private final String m_orderId;
    private final OrderStatus2 m_orderSnapshot;

    public CachedOrder(String orderId, OrderStatus2 orderSnapshot) {
        m_orderId = orderId;
        m_orderSnapshot = orderSnapshot;
    }

    public OrderStatus2 getOrderSnapshot() {
        return m_orderSnapshot;
    }

    @Override
    public String toString() {
        return "CachedOrder[" + m_orderId + "]";
    }
}
