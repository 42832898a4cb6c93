/*
 * Receives the order replies, messages and timeouts that OrderListenerAdapter forwards.
 */
package orders;

public interface OrderListener {
    void onMessage(String message, OrderError error);

    void onTimeout();

    void onOrder(OrderMessage order);

    void onOrderGroup(AlgoOrderMessage orderGroup);
}
