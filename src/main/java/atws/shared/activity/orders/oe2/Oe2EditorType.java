package atws.shared.activity.orders.oe2;

/**
 * The inline editors of the order ticket's parameter panels.
 */
public enum Oe2EditorType {
    QUANTITY,
    MARKET_HOURS,
    ORDER_STATUS_DETAILS
}
