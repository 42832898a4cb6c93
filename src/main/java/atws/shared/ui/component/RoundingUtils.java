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

    private Double m_value;
    private double m_increment;
    private double m_minimum = Double.NaN;
    private double m_maximum = Double.NaN;

    /** Steps of increment around the value (null: none yet). */
    public RoundingUtils(Double value, double increment) {
        m_value = value;
        m_increment = increment;
    }

    public RoundingUtils setMinimum(double minimum) {
        m_minimum = minimum;
        return this;
    }

    public RoundingUtils setMaximum(double maximum) {
        m_maximum = maximum;
        return this;
    }

    /** The values from the minimum (or one increment) up to the maximum (or the value) by the increment. */
    public java.util.List<Double> values() {
        java.util.List<Double> values = new java.util.ArrayList<>();
        double from = Double.isNaN(m_minimum) ? m_increment : m_minimum;
        double to = Double.isNaN(m_maximum) ? (m_value != null ? m_value : from) : m_maximum;
        for (int i = 0; m_increment > 0 && from + i * m_increment <= to + EPSILON; i++) {
            values.add(from + i * m_increment);
        }
        return values;
    }
}
