package orderrows;

import g.DeviceListAdapter;
import g.OrderRowItem;
import g.OrdersListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.os.Handler;
import android.os.Looper;

import atws.shared.orders.OrderStatus;
import atws.shared.sectype.ContractId;
import atws.shared.ui.table.TableModel;

import control.AppController;

import db.ByteUtils;

import filters.OrdersFilter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import jaltavio.rows.BaseOrderController;

import m.UpdateType;

import orderfilter.OrderFilterSubscription;
import orderfilter.ShowAllController;

import orders.LiveOrderStatusFilterFlagType;
import orders.OrderDetail;
import orders.OrderStatus2;
import orders.SubscriptionCallback;

import orders.OrdersStatusFilter;

/**
 * Presents the orders of one account for a table: the orders under one id (a contract, or the
 * parent order of child orders), with the requested fields plus the extra columns. It streams
 * only while active. It is the model a RunnableListController's createModel gives, so it is a
 * DeviceListAdapter.
 */
public class OrdersTableModel extends DeviceListAdapter implements OrderRowItem, OrdersFilter, OrderFilterSubscription, ShowAllController {
    private final Long m_id;
    private final OrderTableType m_type;
    /** The order fields (wire tags) an OrderDetail keeps, by its key. */
    private static final Map<Integer, String> FIELD_KEYS = new HashMap<>();
    static {
        FIELD_KEYS.put(6024, "conid");
        FIELD_KEYS.put(6034, "status");
        FIELD_KEYS.put(6033, "statusText");
        FIELD_KEYS.put(6026, "account");
        FIELD_KEYS.put(6083, "side");
        FIELD_KEYS.put(6135, "symbol");
        FIELD_KEYS.put(6025, "secType");
        FIELD_KEYS.put(6076, "quantity");
        FIELD_KEYS.put(6030, "price");
        FIELD_KEYS.put(6027, "orderType");
        FIELD_KEYS.put(6080, "filled");
        FIELD_KEYS.put(7147, "fillPrice");
        FIELD_KEYS.put(6031, "conidEx");
        FIELD_KEYS.put(6020, "exchange");
    }
    private final Map<Long, OrderDetail> m_orders = new LinkedHashMap<>();
    private final List m_rows = new ArrayList();
    private volatile String m_request;
    private LiveOrderStatusFilterFlagType m_liveFilter;
    private volatile OrdersStatusFilter m_statusFilter = OrdersStatusFilter.ALL;
    private volatile boolean m_active = true;
    private volatile boolean m_persistent = true;

    public OrdersTableModel(Object owner, OrdersListener listener, Long id, int options, List fields, OrderTableType type, List extraColumns) {
        super(owner, listener, null, options, withExtra(fields, extraColumns), DEFAULT_MODE, null, null, true, null, null, null);
        m_id = id;
        m_type = type;
    }

    /**
     * The live orders list's model (JaltaVioSubscription): the orders of the contract (all when
     * contractId is null) that pass the status filter, streamed from the server while subscribed.
     */
    public OrdersTableModel(Object owner, OrdersListener listener, ContractId contractId, long flags, List fields, int tableType,
            String sortColumns, String sortOrder, boolean persistent, LiveOrderStatusFilterFlagType liveFilter, boolean contractOnly, Object extra) {
        super(owner, listener, contractOnly ? contractId : null, flags, fields, tableType, sortColumns, sortOrder, true, null, null, null);
        m_id = null;
        m_type = null;
        m_persistent = persistent;
        m_liveFilter = liveFilter;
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
            if (m_liveFilter != null && m_request == null) {
                // all orders of the user, now and on every change
                m_request = AppController.getInstance().requestExecutions(null, true, -1, new StatusCallback());
            }
        }
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        String request = m_request;
        m_request = null;
        if (request != null) {
            AppController.getInstance().cancelRequest(request);
        }
    }

    /** Adds the rows to the table (the owner's model); replace: they stand for all orders. */
    public void addRows(List rows, boolean replace) {
        m_grouped = true;
        TableModel table = (TableModel) owner();
        if (replace) {
            removeRows(new ArrayList(m_rows));
        }
        for (Object row : rows) {
            m_rows.add(row);
            table.putRecord(row, row);
        }
    }

    /** Takes the rows out of the table. */
    public void removeRows(List rows) {
        TableModel table = (TableModel) owner();
        for (Object row : rows) {
            m_rows.remove(row);
            table.removeRecord(row);
        }
    }

    @Override
    public Set orderIds() {
        return new HashSet(m_orders.keySet());
    }

    @Override
    public void setFilter(OrdersStatusFilter filter) {
        setStatusFilter(filter);
    }

    @Override
    public void applyShowAll() {
        setStatusFilter(OrdersStatusFilter.ALL);
    }

    /** Whether the list's columns sort it; the server's order otherwise. */
    public boolean supportsSorting() {
        return true;
    }

    /** An order's status came: its row replaces the old one (orders of other contracts, or done ones under WORKING, drop out). */
    private void onOrder(OrderStatus2 status) {
        Map<String, String> values = new HashMap<>();
        for (ByteUtils f : status.getFields()) {
            String key = FIELD_KEYS.get(f.getKeyId());
            if (key != null) {
                values.put(key, f.getValue());
            }
        }
        ByteUtils idField = status.getField(6069);
        if (idField == null) {
            return;
        }
        Long id = Long.valueOf(idField.getValue());
        String side = values.get("side");
        OrderDetail order = new OrderDetail(id, side == null || side.isEmpty() ? null : side.charAt(0), id.intValue(), true, null, values);
        ContractId only = getContractId();
        boolean shown = (ContractId.isUnset(only) || String.valueOf(only.conId).equals(order.getConId()))
                && !(m_liveFilter == LiveOrderStatusFilterFlagType.WORKING && OrderStatus.orderDone(values.get("status")));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown) {
                m_orders.put(id, order);
            } else {
                m_orders.remove(id);
            }
            removeRows(new ArrayList(m_rows));
            List rows = new ArrayList();
            for (OrderDetail d : m_orders.values()) {
                rows.add(((TableModel) owner()).createRow(d, null));
            }
            addRows(rows, true);
            if (listener() != null) {
                listener().onOrderUpdate(UpdateType.FULL, id.intValue());
            }
        });
    }

    private final class StatusCallback implements SubscriptionCallback {
        @Override
        public Long orderId() {
            return null;
        }

        @Override
        public void onOrderStatus(OrderStatus2 response) {
            onOrder(response);
        }

        @Override
        public void onUpdate(Map fields, Long contractId, Long orderId, String symbol, String securityType) {
        }

        @Override
        public void onFail(String error) {
            if (owner() instanceof BaseOrderController) {
                ((BaseOrderController) owner()).onError(error);
            }
        }

        @Override
        public void onTimeout() {
        }
    }

    /** The rows shown: those given (the list's rows), in place of the current ones. */
    public void setRows(TableModel.Rows rows) {
        addRows(new ArrayList(rows.asMap().values()), true);
    }

    private volatile boolean m_grouped;

    @Override
    public LiveOrderStatusFilterFlagType getStatusFilterType() {
        return m_liveFilter;
    }

    /** The status filter of the list; the orders shown change with the next update. */
    @Override
    public void setStatusFilterType(LiveOrderStatusFilterFlagType type) {
        m_liveFilter = type;
    }

    /** Whether the orders came and their rows were built (addRows). */
    @Override
    public boolean isGrouped() {
        return m_grouped;
    }
}
