package atws.shared.activity.orders;

/**
 * Shared parts of the order entry fields.
 */
public final class OrderEntryHelper {
    private OrderEntryHelper() {
    }

    /**
     * Told when an order field commits a new value.
     */
    public interface OrderParamChangeListener {
        /** A listener that ignores the changes (a field used outside an order ticket). */
        OrderParamChangeListener DEFAULT = (field, value) -> { };

        void onParamChanged(Object field, Object value);
    }

    /** The typed text without spaces and digit grouping; "" for null. */
    public static String normalizeInput(CharSequence text) {
        return text == null ? "" : text.toString().trim().replace(",", "").replace(" ", "");
    }
}
