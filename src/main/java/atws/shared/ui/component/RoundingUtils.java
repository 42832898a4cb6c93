package atws.shared.ui.component;

import android.util.Pair;
import android.util.Range;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rounding checks of order quantities and prices.
 */
public class RoundingUtils {
    private static final double EPSILON = 1e-9;

    /** True when the value is not a whole number (beyond floating point noise). */
    public static boolean hasFraction(Double value) {
        if (value == null || Double.isNaN(value) || Double.isInfinite(value)) {
            return false;
        }
        return Math.abs(value - Math.rint(value)) > EPSILON * Math.max(1, Math.abs(value));
    }

    private Double m_value;
    private double m_increment;
    private double m_minimum = Double.NaN;
    private double m_maximum = Double.NaN;

    private double m_maxIncrement = Double.NaN;
    private boolean m_smallQuantity;
    private int m_decimalDigits;
    private Integer m_minQuantity;
    private List m_steps = Collections.emptyList();

    /** Steps of increment around the value (null: none yet). */
    public RoundingUtils(Double value, double increment) {
        m_value = value;
        m_increment = increment;
    }

    /** A copy of the other's settings. */
    public RoundingUtils(RoundingUtils other) {
        m_value = other.m_value;
        m_increment = other.m_increment;
        m_minimum = other.m_minimum;
        m_maximum = other.m_maximum;
        m_maxIncrement = other.m_maxIncrement;
        m_smallQuantity = other.m_smallQuantity;
        m_decimalDigits = other.m_decimalDigits;
        m_minQuantity = other.m_minQuantity;
    }

    public RoundingUtils copy() {
        return new RoundingUtils(this);
    }

    public RoundingUtils withValue(Double value) {
        m_value = value;
        return this;
    }

    public RoundingUtils withIncrement(Double increment) {
        m_increment = increment != null ? increment : 0;
        return this;
    }

    /** The largest step. */
    public RoundingUtils withMaxIncrement(double maxIncrement) {
        m_maxIncrement = maxIncrement;
        return this;
    }

    public RoundingUtils withSmallQuantity(boolean smallQuantity) {
        m_smallQuantity = smallQuantity;
        return this;
    }

    public RoundingUtils withDecimalDigits(int decimalDigits) {
        m_decimalDigits = decimalDigits;
        return this;
    }

    public RoundingUtils withMinQuantity(Integer minQuantity) {
        m_minQuantity = minQuantity;
        return this;
    }

    /**
     * The step table for values around the current one: pairs of a value range (android.util.Range) and the step
     * taken from a value in it. None here: every step is the increment.
     */
    public List getSteps(double currentValue) {
        return Collections.emptyList();
    }

    public boolean hasCustomSteps() {
        return !getSteps(m_value != null ? m_value : 0).isEmpty();
    }

    /** Takes the step table for the current value. */
    public void prepare() {
        m_steps = getSteps(m_value != null ? m_value : 0);
    }

    /**
     * The step from the value: up, the step of the range that holds the value; down, the step of the range that
     * holds the value less that step (so that a step down undoes a step up); else the increment. No step is larger
     * than the largest step.
     */
    public double nextIncrement(Double value, boolean up) {
        double from = value != null ? value : 0;
        double step = m_increment;
        for (Object o : m_steps) {
            Pair pair = (Pair) o;
            Range range = (Range) pair.first;
            double rangeStep = ((Number) pair.second).doubleValue();
            if (range.contains(up ? from : from - rangeStep)) {
                step = rangeStep;
                break;
            }
        }
        return Double.isNaN(m_maxIncrement) ? step : Math.min(step, m_maxIncrement);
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
    public List<Double> values() {
        List<Double> values = new ArrayList<>();
        double from = Double.isNaN(m_minimum) ? m_increment : m_minimum;
        double to = Double.isNaN(m_maximum) ? (m_value != null ? m_value : from) : m_maximum;
        for (int i = 0; m_increment > 0 && from + i * m_increment <= to + EPSILON; i++) {
            values.add(from + i * m_increment);
        }
        return values;
    }
}
