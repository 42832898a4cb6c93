package atws.shared.ui.component;

import java.math.BigDecimal;
import java.math.RoundingMode;

import control.FormattedNumber;
import control.PriceFormatter;

/**
 * Steps and reads the prices of an order field with the order rules' price format: a step goes to the next multiple
 * of the price step above (or below) the price.
 */
public final class PriceRuleHelper {
    private PriceRuleHelper() {
    }

    public static FormattedNumber increment(double price, PriceFormatter rules, double step) {
        return step(price, rules, step, true);
    }

    public static FormattedNumber decrement(double price, PriceFormatter rules, double step) {
        return step(price, rules, step, false);
    }

    private static FormattedNumber step(double price, PriceFormatter rules, double step, boolean up) {
        BigDecimal stepValue = BigDecimal.valueOf(step);
        BigDecimal steps = BigDecimal.valueOf(price).divide(stepValue, 0, up ? RoundingMode.FLOOR : RoundingMode.CEILING);
        double value = steps.add(BigDecimal.valueOf(up ? 1 : -1)).multiply(stepValue).doubleValue();
        return (rules != null ? rules : new PriceFormatter(Math.max(0, stepValue.stripTrailingZeros().scale()))).format(value);
    }

    /**
     * The price the user typed; null when the text is not a price in the rules' format, when it is zero and zero is
     * not allowed, or below zero and the format has no negative prices.
     */
    public static FormattedNumber parse(CharSequence text, boolean allowsZero, boolean autoFilled, boolean editable,
            PriceFormatter rules) {
        if (text == null) {
            return null;
        }
        FormattedNumber price = rules.parse(text.toString());
        return price == null || price.value() == 0 && !allowsZero && !rules.isZeroAllowed() || price.value() < 0 && !rules.isNegativeAllowed() ? null : price;
    }
}
