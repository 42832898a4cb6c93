package orders;

import java.util.Map;

/**
 * Receives the replies of an order status subscription for one order (or all, orderId null).
 */
public interface SubscriptionCallback {
    Long orderId();

    void onOrderStatus(OrderStatus2 response);

    void onUpdate(Map fields, Long contractId, Long orderId, String symbol, String securityType);

    void onFail(String error);

    void onTimeout();
}
