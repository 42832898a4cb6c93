package orderdata;

/**
 * One entry of an orders list: the order's id and its account.
 */
public class OrderEntry {
    private final Long m_orderId;
    private final String m_account;

    public OrderEntry(Long orderId, String account) {
        m_orderId = orderId;
        m_account = account;
    }

    public Long getOrderId() {
        return m_orderId;
    }

    public String getAccount() {
        return m_account;
    }
}
