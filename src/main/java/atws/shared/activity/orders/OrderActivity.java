package atws.shared.activity.orders;

/**
 * A screen that shows an order of its subscription (e.g. the post trade experience): told when the order's data
 * (its rules) arrived, so that it shows the main order again.
 */
public interface OrderActivity {
    void updateMainOrderFromOrderData();
}
