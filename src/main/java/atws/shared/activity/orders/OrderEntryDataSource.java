package atws.shared.activity.orders;

/**
 * What an order entry field asks about the order it edits.
 */
public interface OrderEntryDataSource {
    boolean isNewOrder();

    /** Whether the user may set the order time by hand. */
    boolean isManualOrderTimeSupported();
}
