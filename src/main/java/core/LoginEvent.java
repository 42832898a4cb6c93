package core;

/**
 * Something that happened during the login on the connection, for the login handler: its kind and
 * an optional detail text.
 */
public class LoginEvent {
    /**
     * The kinds of login events.
     */
    public enum Kind {
        CONNECTED, AUTH_REQUIRED, SECOND_FACTOR_REQUIRED, LOGGED_IN, REJECTED, REDIRECTED
    }

    private final Kind m_kind;
    private final String m_detail;

    public LoginEvent(Kind kind, String detail) {
        m_kind = kind;
        m_detail = detail;
    }

    public Kind kind() {
        return m_kind;
    }

    public String detail() {
        return m_detail;
    }

    @Override
    public String toString() {
        return "LoginEvent[" + m_kind + (m_detail != null ? ": " + m_detail : "") + "]";
    }
}
