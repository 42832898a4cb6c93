package control;

/**
 * External services the app identifies itself to.
 */
public enum AppServiceType {
    TELEMETRY("telemetry"),
    PUSH("push");

    private final String m_code;

    AppServiceType(String code) {
        m_code = code;
    }

    public String code() {
        return m_code;
    }
}
