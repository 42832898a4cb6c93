package atws.shared.activity.orders;

/**
 * An order ticket's parameter field: each value the user chooses goes to the ticket's listener.
 */
public abstract class OrderParamItem extends OrderParamItemBase {

    /** The ticket's listener of field changes (OrderEntryHelper's), as the param items name it. */
    public interface OrderParamChangeListener extends OrderEntryHelper.OrderParamChangeListener {
    }
}
