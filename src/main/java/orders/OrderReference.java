package orders;

/**
 * Refers to an existing order by its id.
 */
public class OrderReference {
    private final String m_orderId;

    public OrderReference(String orderId) {
        m_orderId = orderId;
    }

    public String orderId() {
        return m_orderId;
    }

    @Override
    public String toString() {
        return "OrderReference[" + m_orderId + "]";
    }
}
