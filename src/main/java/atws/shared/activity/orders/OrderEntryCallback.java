package atws.shared.activity.orders;

/**
 * The order screen as the param items see it (the items that are built with it, such as the switches).
 */
public interface OrderEntryCallback {
}
