package orderfilter;

import orders.OrdersStatusFilter;

/**
 * The presenter of an orders list that a status filter narrows.
 */
public interface OrderFilterSubscription {
    /** Shows only the orders the filter lets through. */
    void setFilter(OrdersStatusFilter filter);
}
