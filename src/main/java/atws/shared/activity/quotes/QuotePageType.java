package atws.shared.activity.quotes;

/**
 * The kind of a quotes page: a watchlist of instruments or the results of a scanner. Stored by
 * its code.
 */
public enum QuotePageType {
    WATCHLIST("W"),
    SCANNER("S");

    private final String m_code;

    QuotePageType(String code) {
        m_code = code;
    }

    public String code() {
        return m_code;
    }

    /**
     * The stored form (its code).
     */
    public String toStream() {
        return m_code;
    }

    /**
     * The type with the given code; null for none.
     */
    public static QuotePageType findByCode(String code) {
        for (QuotePageType type : values()) {
            if (type.m_code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
