package control;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats and parses prices of one instrument. A digits value of 0 or more means decimal style
 * with that many decimals ("12.50"); a negative value -n means fractional style in n-ths, the
 * fraction shown as "numerator/n" after a space ("12 16/32").
 */
public class PriceFormatter {
    /**
     * Stands for "no price".
     */
    public static final Double EMPTY_PRICE = Double.MAX_VALUE;

    /**
     * Stands for a price given by keyword (market, see isSpecialPrice).
     */
    public static final Double SPECIAL_PRICE = -Double.MAX_VALUE;

    /** The text of the special price. */
    public static final String SPECIAL_PRICE_TEXT = "MKT";

    private final int m_digits;

    public PriceFormatter(int digits) {
        m_digits = digits;
    }

    public static boolean isInvalid(Double price) {
        return price == null || price.isNaN() || price.isInfinite() || price.equals(EMPTY_PRICE) || price.equals(SPECIAL_PRICE);
    }

    /**
     * SPECIAL_PRICE_TEXT ("MKT", market) in any case stands for a price set by the market.
     */
    public static boolean isSpecialPriceText(String text) {
        return text != null && SPECIAL_PRICE_TEXT.equalsIgnoreCase(text.trim());
    }

    /**
     * Decimals shown in decimal style; 0 in fractional style.
     */
    public int fractionDigits() {
        return m_digits < 0 ? 0 : m_digits;
    }

    /**
     * The value of normalized (plain decimal) price text; null when it is not a number.
     */
    public Double parseNormalized(String text) {
        try {
            return text == null ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean isFractionalStyle() {
        return m_digits < 0;
    }

    /**
     * Null for an invalid price.
     */
    public FormattedNumber format(Double price) {
        if (isInvalid(price)) {
            return null;
        }
        double abs = Math.abs(price);
        String sign = price < 0 ? "-" : "";
        if (isFractionalStyle()) {
            int denominator = -m_digits;
            long whole = (long) Math.floor(abs);
            long numerator = Math.round((abs - whole) * denominator);
            if (numerator == denominator) {
                whole++;
                numerator = 0;
            }
            return new FormattedNumber(price, whole, sign + whole, " ", numerator + "/" + denominator);
        }
        BigDecimal value = BigDecimal.valueOf(abs).setScale(m_digits, RoundingMode.HALF_UP);
        long whole = value.longValue();
        String text = value.toPlainString();
        int dot = text.indexOf('.');
        return new FormattedNumber(price, whole, sign + whole, dot < 0 ? "" : ".", dot < 0 ? "" : text.substring(dot + 1));
    }

    /**
     * Reads decimal text, or in fractional style "whole numerator/denominator" (the whole part
     * optional); null when the text is not a price.
     */
    public FormattedNumber parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String t = text.trim();
        try {
            double value;
            int slash = t.indexOf('/');
            if (slash > 0) {
                int space = t.lastIndexOf(' ', slash);
                double whole = space > 0 ? Double.parseDouble(t.substring(0, space).trim()) : 0.0;
                double num = Double.parseDouble(t.substring(space > 0 ? space + 1 : 0, slash).trim());
                double den = Double.parseDouble(t.substring(slash + 1).trim());
                if (den == 0.0) {
                    return null;
                }
                value = whole < 0 || t.startsWith("-") ? -(Math.abs(whole) + Math.abs(num) / den) : whole + num / den;
            } else {
                value = Double.parseDouble(t);
            }
            return format(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whether the price is the marker of an empty price (nothing entered). */
    public static boolean isEmptyPrice(Double price) {
        return EMPTY_PRICE.equals(price);
    }

    /** Whether the price is the marker of the market's price (special price). */
    public static boolean isSpecialPrice(Double price) {
        return SPECIAL_PRICE.equals(price);
    }

    public FormattedNumber toPriceNumber(Double price) {
        return format(price);
    }

    /** A price step in this format, with at least the digits that the step needs. */
    public FormattedNumber toStepNumber(double step) {
        int digits = Math.max(fractionDigits(), BigDecimal.valueOf(step).stripTrailingZeros().scale());
        return isFractionalStyle() ? format(step) : new PriceFormatter(digits).format(step);
    }

    /** The value of price text as parse reads it; null when it is not a price. */
    public Double parseDouble(String text) {
        FormattedNumber number = parse(text);
        return number == null ? null : number.value();
    }

    /** The value of price text as parse reads it; EMPTY_PRICE when it is not a price. */
    public double parsePriceValue(String text) {
        Double value = parseDouble(text);
        return value == null ? EMPTY_PRICE : value;
    }

    /** The price step that a step key of the rules (OrderRulesResponse.priceStepKey) names. */
    public FormattedNumber priceStep(String key) {
        return toStepNumber(Double.parseDouble(key));
    }

    private boolean m_negativeAllowed;
    private boolean m_zeroAllowed;

    public static PriceFormatter copyOf(PriceFormatter formatter) {
        PriceFormatter copy = new PriceFormatter(formatter.m_digits);
        copy.m_negativeAllowed = formatter.m_negativeAllowed;
        copy.m_zeroAllowed = formatter.m_zeroAllowed;
        return copy;
    }

    /** The format of prices with two decimals. */
    public static PriceFormatter create() {
        return new PriceFormatter(2);
    }

    public void allowNegative(boolean allowed) {
        m_negativeAllowed = allowed;
    }

    /** Whether a typed price may be below zero (price offsets); prices may not. */
    public boolean isNegativeAllowed() {
        return m_negativeAllowed;
    }

    public void setZeroAllowed(boolean allowed) {
        m_zeroAllowed = allowed;
    }

    /** Whether a typed zero is taken even where the field itself allows none. */
    public boolean isZeroAllowed() {
        return m_zeroAllowed;
    }
}
