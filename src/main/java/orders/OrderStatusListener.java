/*
 * Implemented by users of OrderStatusCommand, which feeds replies and failures here.
 */
package orders;

/**
 * Receives order status.
 */
public interface OrderStatusListener {
    void onOrderStatus(OrderStatusMessage reply);

    void onFail(String reason);
}
