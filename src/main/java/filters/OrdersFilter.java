package filters;

import orders.OrdersStatusFilter;

/**
 * The filter of an orders list: which order statuses it shows, and whether the choice is kept.
 */
public interface OrdersFilter {
    void setStatusFilter(OrdersStatusFilter statusFilter);

    void setPersistent(boolean persistent);
}
