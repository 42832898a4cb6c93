package atws.activity.orders;

/**
 * The kind of an order attached to a parent order: the profit taker (a limit on the opposite side) or the stop loss.
 */
public enum AttachedOrderType {
    PROFIT_TAKER,
    STOP_LOSS
}
