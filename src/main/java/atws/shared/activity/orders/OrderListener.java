package atws.shared.activity.orders;

import android.app.Activity;

import orders.AlgoOrderMessage;
import orders.OrderError;
import orders.OrderMessage;

/**
 * Receives what the server says about an order being placed.
 */
public interface OrderListener {
    /**
     * The local id of the order (before the server numbered it).
     */
    Long localOrderId();

    void onMessage(String message, OrderError error);

    void onTimeout();

    void onOrder(OrderMessage message);

    void onOrderGroup(AlgoOrderMessage message);

    /**
     * The order was submitted (with its id and tag) from the given screen.
     */
    void onOrderSubmitted(Activity activity, Long orderId, String orderTag);
}
