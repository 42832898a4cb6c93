package alert;

/**
 * The kinds of alert conditions, with the code that the server knows them by.
 */
public enum ConditionType {
    PRICE("p");

    private final String m_code;

    ConditionType(String code) {
        m_code = code;
    }

    public String code() {
        return m_code;
    }
}
