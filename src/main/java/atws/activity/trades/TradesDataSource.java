package atws.activity.trades;

import ordermodel.OrderFilter;

/**
 * A subscription of an order list (orders or trades) whose rows a filter selects.
 */
public interface TradesDataSource {
    /**
     * Sets the filter; true when it changed. The flag says whether the list is to be requested
     * again for it.
     */
    boolean setFilter(OrderFilter filter, boolean resubscribe);
}
