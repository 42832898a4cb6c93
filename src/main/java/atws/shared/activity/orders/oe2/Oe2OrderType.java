package atws.shared.activity.orders.oe2;

/**
 * The order types of the order editor.
 */
public enum Oe2OrderType {
    MARKET,
    LIMIT,
    STOP,
    STOP_LIMIT
}
