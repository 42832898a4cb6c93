package portfolio;

/**
 * Checks on portfolio values as the server sends them (text, "-" or empty when unknown).
 */
public final class PortfolioUtils {
    private PortfolioUtils() {
    }

    /**
     * Whether the text holds a value: not null, not blank, not "-" or "N/A".
     */
    public static boolean hasValue(String value) {
        if (value == null) {
            return false;
        }
        String t = value.trim();
        return !t.isEmpty() && !"-".equals(t) && !"N/A".equalsIgnoreCase(t);
    }
    /**
     * Whether a position text names a position: it has a value and is not zero.
     */
    public static boolean hasPosition(String position) {
        if (!hasValue(position)) {
            return false;
        }
        try {
            return Double.parseDouble(position.trim().replace(",", "")) != 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Whether the text has a value that reads as a number ("1,000" counts).
     */
    public static boolean isValidNumber(String value) {
        if (!hasValue(value)) {
            return false;
        }
        try {
            Double.parseDouble(value.trim().replace(",", ""));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
