package ac;

/**
 * Text of order fields for requests.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /**
     * Appends the security id text (a contract's conidEx) to out; nothing for null. Returns out.
     */
    public static StringBuffer format(String security, StringBuffer out) {
        out.append(security == null ? "" : security);
        return out;
    }
}
