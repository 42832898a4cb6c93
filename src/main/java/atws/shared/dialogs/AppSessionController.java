package atws.shared.dialogs;

import atws.shared.app.AppHost;
import session.LoginContext;
import session.SessionState;
import atws.shared.intro.DescriptorIntroState;

import com.connection.auth2.LoadedTokenDataList;
import com.connection.auth2.MobileAuthParams;
import com.connection.connect.ConnectionConfig;
import com.connection.connect.ConnectionHandle;
import com.connection.connect.ConnectionListener;
import com.connection.connect.ConnectionParams;
import com.connection.connect.ReconnectReason;

import login.LoginRequest;

import session.SessionStore;

import subscriptions.SubscriptionFactory;

/**
 * Controls login, connection and stored session state; obtained through
 * NavigationHolder.getSessionController.
 */
public interface AppSessionController {
    void clearSession();

    void connect();

    ConnectionHandle createConnection(ConnectionConfig config);

    void disconnect();

    AppHost getAppHost();

    ConnectionHandle getConnectionHandle();

    SubscriptionFactory getSubscriptionFactory();

    String getServerUrl();

    SessionStore getSessionStore();

    SessionState getSessionState();

    String getUserId();

    /**
     * The current login's context (its login request), or null before a login.
     */
    LoginContext getLoginContext();

    void handleLoginRequest(LoginRequest loginRequest);

    boolean hasStoredSession();

    boolean isAccountAllowed(String accountId);

    boolean isAuthenticated();

    boolean isConnected();

    boolean isDemoMode();

    boolean isFirstLogin();

    boolean isLiveMode();

    boolean isLoggedIn();

    boolean isLoginComplete();

    boolean isPending();

    boolean isReconnecting();

    boolean isSessionValid();

    boolean isStarted();

    boolean isTokenExpired();

    /**
     * Unlike handleLoginRequest, this also takes the connection config to use.
     */
    void login(LoginRequest loginRequest, ConnectionConfig config);

    void logout();

    void onAppBackgrounded();

    void resetSession();

    boolean restoreTokens(LoadedTokenDataList loadedTokenDataList);

    void runAfterLogin(Runnable runnable);

    void saveUserName(String userName);

    void setConnectionListener(ConnectionListener connectionListener);

    void setServerUrl(String url);

    void startSession();

    void storeCredentials(String userId, String accessToken, long expiresIn);

    DescriptorIntroState getIntroState();

    /** The params of the active connection; redirectUrl is the farm the login was redirected to. */
    ConnectionParams connectionParams();

    void redirect(String hostPort);

    /** The account of the session; null before login. */
    String accountCode();

    /** Logs in again with the login request (a null one: the session's). */
    void relogin(LoginRequest loginRequest, ReconnectReason reason);

    /** Takes the auth params of a failed or ended login: the handler (auth settings) ... */
    MobileAuthApplier mobileAuthHandler();

    /** ... and the storage (the tokens the params carry). */
    MobileAuthApplier mobileAuthStorage();

    /** Takes over what the auth params of a login say. */
    interface MobileAuthApplier {
        void apply(MobileAuthParams params);
    }
}
