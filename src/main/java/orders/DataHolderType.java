package orders;

/**
 * Which value of the order a field of the order screen edits (its key in the order data).
 */
public final class DataHolderType {
    private final String m_key;

    public DataHolderType(String key) {
        m_key = key;
    }

    @Override
    public String toString() {
        return m_key;
    }
}
