package alert;

/**
 * Texts of the alert screens.
 */
public final class AlertUtils {
    private AlertUtils() {
    }

    /** A condition's contract as the alert shows it: "AAPL NASDAQ USD" (the parts there are). */
    public static String contractDescription(String exchange, String localSymbol, String currency) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] {localSymbol, exchange, currency}) {
            if (part != null && !part.isEmpty()) {
                sb.append(sb.length() > 0 ? " " : "").append(part);
            }
        }
        return sb.toString();
    }
}
