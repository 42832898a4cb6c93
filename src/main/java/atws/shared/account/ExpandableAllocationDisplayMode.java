package atws.shared.account;

/**
 * Where account allocations can be shown expanded: the main account chooser and the chooser of
 * the order entry.
 */
public enum ExpandableAllocationDisplayMode {
    PRIMARY_CHOOSER,
    ORDER_ENTRY
}
