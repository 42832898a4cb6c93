package session;

import java.util.TimeZone;
import login.LoginRequest;

/**
 * The login an app-level operation belongs to.
 */
public class LoginContext {
    private final LoginRequest m_loginRequest;

    public LoginContext(LoginRequest loginRequest) {
        m_loginRequest = loginRequest;
    }

    public LoginRequest getLoginRequest() {
        return m_loginRequest;
    }

    /** The time zone the session's times are shown in: the device's. */
    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }
}
