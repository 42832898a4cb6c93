package l8;

/**
 * A login error as reported to telemetry.
 */
public class LoginError {
    private final String m_message;

    public LoginError(String message) {
        m_message = message;
    }

    public String getMessage() {
        return m_message;
    }
}
