package ids;

/**
 * The key of an order: its id as text, "?" for an order that the server has not given an id yet.
 */
public class OrderKey {
    private final String m_key;

    public OrderKey(String key) {
        m_key = key;
    }

    @Override
    public String toString() {
        return m_key;
    }
}
