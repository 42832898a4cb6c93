package g;

import atws.shared.sectype.ContractId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import orders.OrdersStatusFilter;

import presenters.OrdersPresenter;

import utils.ActivityPredicate;

/**
 * Presents the orders of a list screen, optionally filtered to one contract: it keeps the owner,
 * the listener told about order changes, the accounts, the storage key of the list's settings and
 * the search text.
 */
public class DeviceListAdapter extends OrderListPresenter implements OrdersPresenter {
    private final Object m_owner;
    private final OrdersListener m_listener;
    private volatile ContractId m_contractId;
    private final long m_stableId;
    private final List m_accounts;
    private final String m_storageKey;
    private final String m_searchText;
    private final boolean m_live;

    public DeviceListAdapter(Object owner, OrdersListener listener, ContractId contractId, long stableId, List accounts,
            int mode, String storageKey, String searchText, boolean live, Object extra1, Object extra2, Object extra3) {
        super(mode);
        m_owner = owner;
        m_listener = listener;
        m_contractId = contractId;
        m_stableId = stableId;
        m_accounts = accounts == null ? new ArrayList() : new ArrayList(accounts);
        m_storageKey = storageKey;
        m_searchText = searchText;
        m_live = live;
    }

    public void setContractId(ContractId contractId) {
        m_contractId = contractId;
    }

    public ContractId getContractId() {
        return m_contractId;
    }

    /** The model that owns the presenter (the table the rows go to). */
    public Object owner() {
        return m_owner;
    }

    public long stableId() {
        return m_stableId;
    }

    public List accounts() {
        return m_accounts;
    }

    public String storageKey() {
        return m_storageKey;
    }

    public String searchText() {
        return m_searchText;
    }

    public OrdersListener listener() {
        return m_listener;
    }

    @Override
    public void reset() {
        super.reset();
        if (m_listener != null) {
            m_listener.onOrdersReset();
        }
    }

    /** The orders the list holds now. */
    public Selection getSelection() {
        return new Selection(orderIds());
    }

    /** The ids of the orders the list holds; none unless overridden. */
    public Set orderIds() {
        return new HashSet();
    }

    /** A set of orders of the list. */
    public static final class Selection {
        private final Set m_orderIds;

        public Selection(Set orderIds) {
            m_orderIds = orderIds;
        }

        public Set getOrderIds() {
            return m_orderIds;
        }
    }

    @Override
    public void setFilter(ActivityPredicate filter) {
        m_filter = filter;
    }

    @Override
    public void setStatusFilter(OrdersStatusFilter statusFilter) {
        m_statusFilter = statusFilter;
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        m_autoRefresh = autoRefresh;
    }

    private ActivityPredicate m_filter;
    private OrdersStatusFilter m_statusFilter;
    private boolean m_autoRefresh;
}
