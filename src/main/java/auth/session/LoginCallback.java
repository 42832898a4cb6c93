package auth.session;

import androidx.fragment.app.FragmentActivity;

import com.connection.auth2.LoadedTokenDataList;

import login.LoginRequest;

/**
 * Collects what a login needs (credentials, tokens, the account and the paper/live choice) and
 * receives the resulting request. A callback made from another one wraps it: what the wrapper does
 * not handle goes on to the wrapped one.
 */
public class LoginCallback {
    private final LoginCallback m_delegate;
    private final FragmentActivity m_activity;
    private LoadedTokenDataList m_tokens;
    private String m_userName;
    private String m_password;
    private boolean m_paperMode;
    private String m_accountId;
    private String m_cqeAccount;
    private boolean m_autoLocking;

    /**
     * A callback for a token (fingerprint) login on the given screen.
     */
    public LoginCallback(LoadedTokenDataList tokens, FragmentActivity activity) {
        m_delegate = null;
        m_tokens = tokens;
        m_activity = activity;
    }

    /**
     * Wraps another callback, starting from its tokens and screen.
     */
    public LoginCallback(LoginCallback delegate) {
        m_delegate = delegate;
        m_tokens = delegate != null ? delegate.getTokens() : null;
        m_activity = delegate != null ? delegate.activity() : null;
    }

    /**
     * The request built from the collected data. By default it is the result.
     */
    public void onLoginRequest(LoginRequest request) {
        onResult(request);
    }

    /**
     * The final result; null when the login was cancelled. By default it goes on to the wrapped
     * callback.
     */
    public void onResult(LoginRequest result) {
        if (m_delegate != null) {
            m_delegate.onLoginRequest(result);
        }
    }

    /**
     * The user cancelled or the data was incomplete.
     */
    public void onCancelled() {
        if (m_delegate != null) {
            m_delegate.onCancelled();
        } else {
            onResult(null);
        }
    }

    public FragmentActivity activity() {
        return m_activity;
    }

    public LoadedTokenDataList getTokens() {
        return m_tokens;
    }

    public void setTokens(LoadedTokenDataList tokens) {
        m_tokens = tokens;
    }

    public String getUserName() {
        return m_userName;
    }

    public void setUserName(String userName) {
        m_userName = userName;
    }

    public String getPassword() {
        return m_password;
    }

    public void setPassword(String password) {
        m_password = password;
    }

    public boolean isPaperMode() {
        return m_paperMode;
    }

    public void setPaperMode(boolean paperMode) {
        m_paperMode = paperMode;
    }

    public String getAccountId() {
        return m_accountId;
    }

    public void setAccountId(String accountId) {
        m_accountId = accountId;
    }

    public String getCqeAccount() {
        return m_cqeAccount;
    }

    public void setCqeAccount(String cqeAccount) {
        m_cqeAccount = cqeAccount;
    }

    public boolean isAutoLocking() {
        return m_autoLocking;
    }

    public void setAutoLocking(boolean autoLocking) {
        m_autoLocking = autoLocking;
    }
}
