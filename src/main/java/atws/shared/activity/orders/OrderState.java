package atws.shared.activity.orders;

/**
 * A state the order screen's order is put in (OrderSubscription.setOrderState): what the order logic
 * applies to the order it shows.
 */
public class OrderState {
}
