package orders;

import java.util.Map;

/**
 * Told about the status of a subscribed order.
 */
public interface OrderStatusCallback {
    void onOrderStatus();

    void onUpdate(Map fields, Long contractId, Long orderId, String symbol, String securityType);

    void onFail(String error);

    void onTimeout();
}
