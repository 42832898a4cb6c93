package atws.shared.sectype;

/**
 * The right of an option: a call or a put, sent by its code ("C" / "P").
 */
public enum OptionRight {
    CALL("C"), PUT("P");

    private final String m_code;

    OptionRight(String code) {
        m_code = code;
    }

    public String getCode() {
        return m_code;
    }

    /**
     * The name the option chain request sends: the right's code.
     */
    public String getName() {
        return m_code;
    }

    public static boolean isCall(String code) {
        return CALL.m_code.equals(code);
    }
}
