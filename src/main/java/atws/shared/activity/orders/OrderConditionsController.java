package atws.shared.activity.orders;

/**
 * The conditions attached to the order being entered (as the server encodes them).
 */
public class OrderConditionsController {
    private String m_conditions;

    public String conditions() {
        return m_conditions;
    }

    public void setConditions(String conditions) {
        m_conditions = conditions;
    }

    public boolean hasConditions() {
        return m_conditions != null && !m_conditions.isEmpty();
    }

    public void removeConditions() {
        m_conditions = null;
    }
}
