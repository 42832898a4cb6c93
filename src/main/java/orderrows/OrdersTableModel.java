package orderrows;

import g.DeviceListAdapter;
import g.OrdersListener;

import java.util.ArrayList;
import java.util.List;

import filters.OrdersFilter;

import orders.OrdersStatusFilter;

/**
 * Presents the orders of one account for a table: the orders under one id (a contract, or the
 * parent order of child orders), with the requested fields plus the extra columns. It streams
 * only while active. It is the model a RunnableListController's createModel gives, so it is a
 * DeviceListAdapter.
 */
public class OrdersTableModel extends DeviceListAdapter implements OrdersFilter {
    private final Long m_id;
    private final OrderTableType m_type;
    private volatile OrdersStatusFilter m_statusFilter = OrdersStatusFilter.ALL;
    private volatile boolean m_active = true;
    private volatile boolean m_persistent = true;

    public OrdersTableModel(Object owner, OrdersListener listener, Long id, int options, List fields, OrderTableType type, List extraColumns) {
        super(owner, listener, null, options, withExtra(fields, extraColumns), DEFAULT_MODE, null, null, true, null, null, null);
        m_id = id;
        m_type = type;
    }

    private static List withExtra(List fields, List extraColumns) {
        List all = fields == null ? new ArrayList() : new ArrayList(fields);
        if (extraColumns != null) {
            all.addAll(extraColumns);
        }
        return all;
    }

    @Override
    public void setStatusFilter(OrdersStatusFilter statusFilter) {
        m_statusFilter = statusFilter;
    }

    /** Whether the filter chosen is kept for the next time the list shows (not for a screen's own list). */
    @Override
    public void setPersistent(boolean persistent) {
        m_persistent = persistent;
    }

    public void setActive(boolean active) {
        m_active = active;
    }

    @Override
    public void subscribe() {
        if (m_active) {
            super.subscribe();
        }
    }
}
