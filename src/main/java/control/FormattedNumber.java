package control;

/**
 * A number split for display: integer part, separator and fraction text.
 */
public class FormattedNumber {
    private final Double m_value;
    private final long m_integerValue;
    private final String m_integerText;
    private final String m_separator;
    private final String m_fractionText;

    public FormattedNumber(Double value, long integerValue, String integerText, String separator, String fractionText) {
        m_value = value;
        m_integerValue = integerValue;
        m_integerText = integerText;
        m_separator = separator;
        m_fractionText = fractionText;
    }

    public Double value() {
        return m_value;
    }

    public long integerValue() {
        return m_integerValue;
    }

    public String integerText() {
        return m_integerText;
    }

    public String separator() {
        return m_separator;
    }

    public String fractionText() {
        return m_fractionText;
    }

    @Override
    public String toString() {
        return m_integerText + m_separator + m_fractionText;
    }

    /** How far the limit price lies beyond the stop (aux) price, in the order's direction: above for a buy. */
    public static Double priceOffset(char side, Double limitPrice, Double auxPrice) {
        return side == 'S' ? auxPrice - limitPrice : limitPrice - auxPrice;
    }
}
