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

    /** The value (0 for null) one step up; a result below zero becomes 0 unless negatives are allowed, and with
     * keepPositive a result of zero or less keeps the value. */
    public static double stepUp(Double value, Double step, boolean allowNegative, boolean keepPositive) {
        return step(value, step != null ? step : 0, allowNegative, keepPositive);
    }

    /** The value (0 for null) one step down, with the limits of stepUp. */
    public static double stepDown(Double value, Double step, boolean allowNegative, boolean keepPositive) {
        return step(value, -(step != null ? step : 0), allowNegative, keepPositive);
    }

    private static double step(Double value, double delta, boolean allowNegative, boolean keepPositive) {
        double from = value != null ? value : 0.0;
        double result = from + delta;
        if (!allowNegative && result < 0) {
            result = 0;
        }
        return keepPositive && result <= 0 ? from : result;
    }
}
