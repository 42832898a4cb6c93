package atws.shared.account;

/**
 * Where account allocations can be shown expanded: the main account chooser (also when it picks
 * the account an order is placed for) and the chooser of the order entry.
 */
public enum ExpandableAllocationDisplayMode {
    PRIMARY_CHOOSER,
    PRIMARY_CHOOSER_FOR_ORDER_PLACE_CONTEXT,
    ORDER_ENTRY
}
