package atws.shared.ui.component;

import atws.shared.activity.orders.OrderEntryHelper;

/**
 * Reads a number that the user typed (spaces and digit grouping allowed).
 */
public final class NumberParser {
    private NumberParser() {
    }

    /** The number of the text; the reference value when the text is empty or no number. */
    public static double parse(String text, Number reference) {
        try {
            return Double.parseDouble(OrderEntryHelper.normalizeInput(text));
        } catch (NumberFormatException e) {
            return reference.doubleValue();
        }
    }
}
