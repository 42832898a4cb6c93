package atws.shared.ui.component;

import control.FormattedNumber;
import control.PriceFormatter;

/**
 * Steps a number one step up or down; the result is formatted with the formatter (rounded to its digits) when one is
 * given.
 */
public final class NumberStepper {
    private NumberStepper() {
    }

    public static FormattedNumber increment(Double value, PriceFormatter formatter, double step) {
        return formatted((value != null ? value : 0.0) + step, formatter);
    }

    public static FormattedNumber decrement(Double value, PriceFormatter formatter, double step) {
        return formatted((value != null ? value : 0.0) - step, formatter);
    }

    private static FormattedNumber formatted(double value, PriceFormatter formatter) {
        FormattedNumber number = formatter != null ? formatter.format(value) : null;
        if (number != null) {
            return number;
        }
        long whole = (long) Math.abs(value);
        return new FormattedNumber(value, whole, (value < 0 ? "-" : "") + whole, "", "");
    }
}
