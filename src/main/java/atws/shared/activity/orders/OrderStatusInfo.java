package atws.shared.activity.orders;

/**
 * The status of the order an order screen shows, as the order logic reports it
 * (OrderSubscription.getOrderStatus).
 */
public class OrderStatusInfo {
}
