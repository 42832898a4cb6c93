package g;

/**
 * Told about changes of the order list. Every method is a hook that does nothing by default.
 */
public interface OrdersListener {
    default void onOrderUpdate(int updateType, int orderId) {
    }

    default void onOrdersAdded(int[] orderIds) {
    }

    default void onOrderRemoved(int orderId) {
    }

    default void onOrdersChanged(int[] orderIds) {
    }

    default void onOrdersReset() {
    }
}
