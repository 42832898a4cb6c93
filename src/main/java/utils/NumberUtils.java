package utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formats of the order screens: grouped, up to 8 fraction digits, no trailing zeros.
 */
public final class NumberUtils {
    /** The locale of the number formats. */
    public static final Locale DEFAULT_LOCALE = Locale.US;

    private NumberUtils() {
    }

    public static DecimalFormat createDecimalFormat() {
        DecimalFormat f = new DecimalFormat("#,##0.########", DecimalFormatSymbols.getInstance(Locale.US));
        f.setGroupingUsed(true);
        return f;
    }

    /**
     * The number of a text, grouping commas allowed; 0 for an empty or malformed text.
     */
    public static double parseDouble(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Double.parseDouble(s.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether the text is a number (grouping commas allowed). */
    public static boolean isNumber(String s) {
        return toDouble(s) != null;
    }

    /**
     * The number of a text, grouping commas allowed; null for an empty or malformed text.
     */
    public static Double toDouble(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Double.valueOf(s.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The whole number of a text, grouping commas allowed; 0 for an empty or malformed text.
     */
    public static long toLong(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String formatWith(Number value, DecimalFormat format) {
        return value == null ? "" : format.format(value);
    }

    public static String formatWith(double value, DecimalFormat format) {
        return format.format(value);
    }

    /** The number with the given count of decimals (rounded half up), e.g. (1.005, 2) gives "1.01". */
    public static String toString(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatNumber(Number value) {
        return value == null ? "" : createDecimalFormat().format(value);
    }

    /**
     * The number with leading zeros to at least the given width, e.g. (7, 2) gives "07".
     */
    public static String padWithZeros(int value, int width) {
        StringBuilder sb = new StringBuilder(Integer.toString(Math.abs(value)));
        while (sb.length() < width) {
            sb.insert(0, '0');
        }
        return value < 0 ? "-" + sb : sb.toString();
    }

    /**
     * The number with at least minDecimals and at most maxDecimals decimals (rounded half up), e.g. (1.5, 0, 2)
     * gives "1.5"; empty for no number or NaN.
     */
    public static String formatDecimal(Double value, int minDecimals, int maxDecimals) {
        if (value == null || value.isNaN()) {
            return "";
        }
        DecimalFormat format = createDecimalFormat();
        format.setMinimumFractionDigits(minDecimals);
        format.setMaximumFractionDigits(maxDecimals);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /** A quantity without trailing zeros, e.g. 100.0 gives "100"; empty for no quantity. */
    public static String formatQuantity(Double quantity) {
        return quantity == null ? "" : BigDecimal.valueOf(quantity).stripTrailingZeros().toPlainString();
    }
}
