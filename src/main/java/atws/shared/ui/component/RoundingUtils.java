package atws.shared.ui.component;

/**
 * Rounding checks of order quantities and prices.
 */
public final class RoundingUtils {
    private static final double EPSILON = 1e-9;

    private RoundingUtils() {
    }

    /** True when the value is not a whole number (beyond floating point noise). */
    public static boolean hasFraction(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return false;
        }
        return Math.abs(value - Math.rint(value)) > EPSILON * Math.max(1, Math.abs(value));
    }
}
