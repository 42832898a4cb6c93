package condition;

/**
 * How the price of an alert condition is taken (the server's trigger method code).
 */
public enum AlertTriggerType {
    DEFAULT("0");

    private final String m_code;

    AlertTriggerType(String code) {
        m_code = code;
    }

    public String code() {
        return m_code;
    }
}
