package condition;

/**
 * The market data field an alert condition watches, by the code the server takes.
 */
public enum AlertFieldType {
    PRICE("p");

    private final String m_code;

    AlertFieldType(String code) {
        m_code = code;
    }

    public String code() {
        return m_code;
    }
}
