package accounts;

import atws.activity.orders.oca.OneCancelsAnotherGroupType;

import control.AppController;

import db.ByteUtils;
import db.IdGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ocastaging.StagedOrder;

import orders.OrderStatus2;
import orders.SubscriptionCallback;

import utils.Logger2;

/**
 * The user's orders as the client keeps them: the cache of the orders the server reported (by
 * order id, their latest status snapshot, kept live by a status subscription for all orders) and
 * the orders staged for a one-cancels-another group (by the screen's local order id, the primary
 * order first).
 */
public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    private final Map<String, OrderStatus2> m_orders = new LinkedHashMap<>();
    private final List<StagedOrder> m_stagedOrders = new ArrayList<>();
    private OneCancelsAnotherGroupType m_stagedGroupType = defaultGroupType();
    private String m_primaryOrderId;
    private String m_ordersSubscription;

    private AccountManager() {
    }

    public static AccountManager instance() {
        return INSTANCE;
    }

    // ---- the order cache

    /**
     * The order with the given id: a staged order by its local id, else an order the server
     * reported; null when neither is known.
     */
    public synchronized CachedOrder findOrderById(String orderId) {
        if (orderId == null) {
            return null;
        }
        StagedOrder staged = findStagedOrder(orderId);
        if (staged != null) {
            return new CachedOrder(orderId, staged.getOrderSnapshot());
        }
        OrderStatus2 snapshot = m_orders.get(orderId);
        return snapshot == null ? null : new CachedOrder(orderId, snapshot);
    }

    /**
     * Asks the server again for the status of all orders: the previous subscription is dropped and
     * a new one opened that sends the current status of every order at once and then its changes.
     */
    public void refreshOrders() {
        AppController controller = AppController.getInstance();
        String previous;
        synchronized (this) {
            previous = m_ordersSubscription;
            m_ordersSubscription = null;
        }
        if (previous != null) {
            controller.cancelRequest(previous);
        }
        String subscription = controller.requestExecutions(null, true, -1, new SubscriptionCallback() {
            @Override
            public Long orderId() {
                return null;
            }

            @Override
            public void onOrderStatus(OrderStatus2 response) {
                onOrderSnapshot(response);
            }

            @Override
            public void onUpdate(Map fields, Long contractId, Long orderId, String symbol, String securityType) {
                // the cache keeps whole snapshots; updates come as status replies too
            }

            @Override
            public void onFail(String error) {
                Logger2.err("AccountManager.refreshOrders failed: " + error);
                dropSubscription();
            }

            @Override
            public void onTimeout() {
                dropSubscription();
            }
        });
        synchronized (this) {
            m_ordersSubscription = subscription;
        }
    }

    private synchronized void dropSubscription() {
        m_ordersSubscription = null;
    }

    /**
     * Takes an order status reply into the cache. A reply for a known order that is not a cancel
     * is partial: the fields it lacks are kept from the cached snapshot.
     */
    private synchronized void onOrderSnapshot(OrderStatus2 response) {
        Long id = IdGenerator.ORDER_ID.getValue(response);
        if (id == null) {
            return;
        }
        String key = id.toString();
        OrderStatus2 current = m_orders.get(key);
        if (current != null && !response.isCancelAction()) {
            for (ByteUtils field : current.getFields()) {
                if (response.getField(field.getKeyId()) == null) {
                    response.addField(field);
                }
            }
        }
        m_orders.put(key, response);
    }

    // ---- the staged one-cancels-another orders

    /**
     * The staged orders, the primary one first; a copy, equal to an earlier copy while nothing
     * changed.
     */
    public synchronized List<StagedOrder> stagedOrders() {
        return Collections.unmodifiableList(new ArrayList<>(m_stagedOrders));
    }

    public synchronized OneCancelsAnotherGroupType stagedGroupType() {
        return m_stagedGroupType;
    }

    /**
     * Stages an order; one staged under the same local id is replaced.
     */
    public synchronized void addStagedOrder(StagedOrder order) {
        if (order == null) {
            return;
        }
        int index = indexOfStaged(order.localOrderId());
        if (index >= 0) {
            m_stagedOrders.set(index, order);
        } else {
            m_stagedOrders.add(order);
        }
    }

    /**
     * Drops every staged order and the primary order id; the group type goes back to the first.
     */
    public synchronized void clearStagedOrders() {
        m_stagedOrders.clear();
        m_primaryOrderId = null;
        m_stagedGroupType = defaultGroupType();
    }

    /**
     * The local id of the order that the group is built around (the one on the main order screen).
     */
    public synchronized void setPrimaryOrderId(String localOrderId) {
        m_primaryOrderId = localOrderId;
    }

    public synchronized StagedOrder primaryStagedOrder() {
        return m_primaryOrderId == null ? null : findStagedOrder(m_primaryOrderId);
    }

    /**
     * Stages the primary order (first in the list), replacing the one staged before; its local id
     * becomes the primary order id.
     */
    public synchronized void stagePrimaryOrder(StagedOrder order) {
        if (order == null) {
            return;
        }
        removeStaged(m_primaryOrderId);
        removeStaged(order.localOrderId());
        m_primaryOrderId = order.localOrderId();
        m_stagedOrders.add(0, order);
    }

    /**
     * Replaces the staged primary order with a newer form of it; nothing happens when no primary
     * order is staged.
     */
    public synchronized void updatePrimaryOrder(StagedOrder order) {
        if (order == null || m_primaryOrderId == null) {
            return;
        }
        int index = indexOfStaged(m_primaryOrderId);
        if (index >= 0) {
            m_stagedOrders.set(index, order);
            m_primaryOrderId = order.localOrderId();
        }
    }

    private StagedOrder findStagedOrder(String localOrderId) {
        int index = indexOfStaged(localOrderId);
        return index >= 0 ? m_stagedOrders.get(index) : null;
    }

    private int indexOfStaged(String localOrderId) {
        if (localOrderId == null) {
            return -1;
        }
        for (int i = 0; i < m_stagedOrders.size(); i++) {
            if (localOrderId.equals(m_stagedOrders.get(i).localOrderId())) {
                return i;
            }
        }
        return -1;
    }

    private void removeStaged(String localOrderId) {
        int index = indexOfStaged(localOrderId);
        if (index >= 0) {
            m_stagedOrders.remove(index);
        }
    }

    private static OneCancelsAnotherGroupType defaultGroupType() {
        return OneCancelsAnotherGroupType.values()[0];
    }
}
