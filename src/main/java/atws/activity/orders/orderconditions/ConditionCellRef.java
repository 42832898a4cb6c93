package atws.activity.orders.orderconditions;

/**
 * A row of a condition group: its id stays while its item is replaced by each update.
 */
public class ConditionCellRef {
    private final String m_id;
    private IConditionItem m_item;

    public ConditionCellRef(String id, IConditionItem item) {
        m_id = id;
        m_item = item;
    }

    public String getId() {
        return m_id;
    }

    public IConditionItem getItem() {
        return m_item;
    }

    public void setItem(IConditionItem item) {
        m_item = item;
    }
}
