package atws.shared.activity.orders;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import atws.shared.activity.base.BaseSubscription;

import control.TransactionType;

import orders.Order;
import orders.OrderRulesResponse;
import orders.OrderStatusCallback;
import orders.OrderSubscription;

import utils.Logger2;

/**
 * Keeps an order entry up to date with the order it shows: subscribes to the order's status (by
 * order id) and turns each status change into a RulesUpdate for the order logic, so the rules and
 * the preview are refreshed. Failures and timeouts of the status subscription are logged. While
 * paused, an update is held back and delivered on resume.
 */
public class RulesSubscription {

    /**
     * Receives the updates (the order logic's onOrderRulesUpdate).
     */
    public interface Listener {
        void onRulesUpdate(RulesUpdate update);
    }

    /**
     * One change of the subscribed order: the fields that changed, and whether it came by itself
     * from the server (auto refresh) or was asked for with requestUpdate.
     */
    public static class RulesUpdate {
        private final Map m_fields;
        private final boolean m_autoRefresh;

        public RulesUpdate(Map fields, boolean autoRefresh) {
            m_fields = fields != null ? Collections.unmodifiableMap(new LinkedHashMap(fields)) : Collections.emptyMap();
            m_autoRefresh = autoRefresh;
        }

        public Map fields() {
            return m_fields;
        }

        public boolean isAutoRefresh() {
            return m_autoRefresh;
        }
    }

    private final OrderSubscription m_orderSubscription;
    private final Listener m_listener;
    private boolean m_subscribed;
    private boolean m_paused;
    private RulesUpdate m_heldUpdate;

    /**
     * The key names the order screen's subscription the updates are for.
     */
    public RulesSubscription(BaseSubscription.SubscriptionKey key, Long orderId, Listener listener) {
        m_orderSubscription = new OrderSubscription(orderId);
        m_listener = listener;
    }

    /**
     * The status subscription of the order (its last status snapshot).
     */
    public OrderSubscription orderSubscription() {
        return m_orderSubscription;
    }

    /**
     * Starts (or keeps) the status subscription for the given order screen.
     */
    public synchronized void subscribe(OrderListener orderListener) {
        if (m_subscribed) {
            return;
        }
        m_subscribed = true;
        m_orderSubscription.subscribe(new OrderStatusCallback() {
            @Override
            public void onOrderStatus() {
                deliver(new RulesUpdate(null, true));
            }

            @Override
            public void onUpdate(Map fields, Long contractId, Long orderId, String symbol, String securityType) {
                deliver(new RulesUpdate(fields, true));
            }

            @Override
            public void onFail(String error) {
                Logger2.warning("order status subscription failed, orderId=" + m_orderSubscription.orderId() + ": " + error);
            }

            @Override
            public void onTimeout() {
                Logger2.warning("order status subscription timed out, orderId=" + m_orderSubscription.orderId());
            }
        });
    }

    public synchronized void unsubscribe() {
        m_subscribed = false;
        m_orderSubscription.unsubscribe();
    }

    /**
     * Asks for an update of the rules: now (delivered at once) or with the next status change.
     */
    public void requestUpdate(boolean now) {
        if (now) {
            deliver(new RulesUpdate(null, false));
        }
    }

    public void pause() {
        setPaused(true);
    }

    /**
     * Pausing holds updates back; resuming delivers the last one held.
     */
    public void setPaused(boolean paused) {
        RulesUpdate held;
        synchronized (this) {
            m_paused = paused;
            held = paused ? null : m_heldUpdate;
            if (!paused) {
                m_heldUpdate = null;
            }
        }
        if (held != null) {
            m_listener.onRulesUpdate(held);
        }
    }

    /**
     * A new order from the rules and the subscribed order (its side and account), as a
     * modification of that order.
     */
    public Order buildOrder(OrderRulesResponse rules) {
        Character side = m_orderSubscription.hasOrder() ? m_orderSubscription.side() : null;
        String account = m_orderSubscription.hasOrder() ? m_orderSubscription.getAccount() : null;
        return new Order.Builder(rules, true, side != null ? side.charValue() : TransactionType.UNKNOWN.getCode(), false, account, null).build();
    }

    private void deliver(RulesUpdate update) {
        synchronized (this) {
            if (m_paused) {
                m_heldUpdate = update;
                return;
            }
        }
        if (m_listener != null) {
            m_listener.onRulesUpdate(update);
        }
    }
}
