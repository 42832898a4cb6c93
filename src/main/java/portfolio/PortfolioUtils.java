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
}
