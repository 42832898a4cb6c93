package presenters;

import orders.OrdersStatusFilter;

import utils.ActivityPredicate;

/**
 * A presenter of an orders list: which orders it shows (filter, status filter) and whether it refreshes on its own.
 */
public interface OrdersPresenter {
    void setFilter(ActivityPredicate filter);

    void setStatusFilter(OrdersStatusFilter statusFilter);

    void setAutoRefresh(boolean autoRefresh);
}
