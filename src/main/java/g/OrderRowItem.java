package g;

import orders.LiveOrderStatusFilterFlagType;

/**
 * The live orders presenter as a list screen sees it: which orders it shows by their status, and
 * whether its rows have been built (grouped, where the list groups them).
 */
public interface OrderRowItem {
    LiveOrderStatusFilterFlagType getStatusFilterType();

    void setStatusFilterType(LiveOrderStatusFilterFlagType type);

    boolean isGrouped();
}
