package atws.shared.activity.login;

import login.LoginRequest;

/**
 * Requests session tokens (TST) for the login request of the session. This build has no token
 * service, so a request is answered with onCancelled (the login goes on without a token).
 */
public final class TstTokenManager {
    private static final TstTokenManager INSTANCE = new TstTokenManager();

    private volatile LoginRequest m_loginRequest;

    private TstTokenManager() {
    }

    public static TstTokenManager instance() {
        return INSTANCE;
    }

    public void setLoginRequest(LoginRequest loginRequest) {
        m_loginRequest = loginRequest;
    }

    public LoginRequest loginRequest() {
        return m_loginRequest;
    }

    public void request(TstCallback callback) {
        callback.onCancelled();
    }
}
