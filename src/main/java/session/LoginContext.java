package session;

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
}
