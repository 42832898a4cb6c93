package posttrade;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import control.AppController;

import db.IdGenerator;

import orders.OrderStatus2;
import orders.SubscriptionCallback;

/**
 * Follows the orders of one OCA group (or one order) after they are sent: an order status subscription of all the
 * user's orders (or of the one) whose replies of the group (and account) are kept by contract and handed to the
 * listener after each change.
 */
public class PostTradeSubscription {
    public interface Listener {
        /** The group's orders by conid; changedOrderId: the conid whose order changed. */
        void onOrdersUpdated(Map changedRecords, Long changedOrderId, List conidsWithChangedWhatIfOrders);

        void onSubscriptionError(String errorMessage);
    }

    private final String m_name;
    private final Listener m_listener;
    private final Map<Long, OrderRecord> m_records = new LinkedHashMap<>();
    private String m_requestId;

    public PostTradeSubscription(String name, Listener listener) {
        m_name = name;
        m_listener = listener;
    }

    public void subscribe(SubscriptionKeys keys) {
        subscribe(keys, null);
    }

    /** keys null: follows the one order orderId (the server's replies are of that order alone). */
    public void subscribe(SubscriptionKeys keys, Long orderId) {
        unsubscribe();
        m_records.clear();
        m_requestId = AppController.getInstance().requestExecutions(orderId, true, 0L, new SubscriptionCallback() {
            @Override
            public Long orderId() {
                return null;
            }

            @Override
            public void onOrderStatus(OrderStatus2 response) {
                if (keys != null && !keys.matches(IdGenerator.OCA_GROUP_ID.getString(response), IdGenerator.ACCOUNT.getString(response))) {
                    return;
                }
                OrderRecord record = new OrderRecord(response);
                Map<Long, OrderRecord> records;
                synchronized (m_records) {
                    m_records.put(record.getConid(), record);
                    records = new LinkedHashMap<>(m_records);
                }
                m_listener.onOrdersUpdated(records, record.getConid(), Collections.emptyList());
            }

            @Override
            public void onUpdate(Map fields, Long contractId, Long orderId, String symbol, String securityType) {
            }

            @Override
            public void onFail(String error) {
                m_listener.onSubscriptionError(error);
            }

            @Override
            public void onTimeout() {
            }
        });
    }

    public void unsubscribe() {
        if (m_requestId != null) {
            AppController.getInstance().cancelRequest(m_requestId);
            m_requestId = null;
        }
    }

    @Override
    public String toString() {
        return m_name;
    }
}
