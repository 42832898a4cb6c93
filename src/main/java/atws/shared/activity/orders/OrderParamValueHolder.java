package atws.shared.activity.orders;

/**
 * One value of an order parameter (a quantity, the market hours, an account's order item...), as
 * the order entry fields hold and compare it.
 */
public class OrderParamValueHolder {
    private final Object m_value;

    public OrderParamValueHolder(Object value) {
        m_value = value;
    }

    public Object getValue() {
        return m_value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OrderParamValueHolder)) {
            return false;
        }
        Object value = ((OrderParamValueHolder) other).m_value;
        return m_value == null ? value == null : m_value.equals(value);
    }

    @Override
    public int hashCode() {
        return m_value == null ? 0 : m_value.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(m_value);
    }
}
