package login;

import com.connection.auth2.LoadedTokenDataList;
import com.connection.auth2.MobileAuthParams;
import com.connection.auth2.XYZSessionTokenType;

import core.LoginEvent;

/**
 * The client side of the login: what the controller asks about tokens and reconnects, and where
 * it reports the login's outcome.
 */
public interface LoginHandler {
    boolean canReconnect();

    boolean isReconnectEnabled();

    boolean isSecureReconnect();

    boolean isReadOnly();

    boolean hasPermToken();

    boolean hasTstToken();

    boolean hasTstSupport();

    boolean usePermToken();

    XYZSessionTokenType tstTokenType();

    LoadedTokenDataList loadTokens(LoadedTokenDataList.ReadTokensMode mode);

    /**
     * Runs task on the handler's thread.
     */
    void post(Runnable task);

    void onLogin(LoginInfo info, MobileAuthParams params);

    void onLoginFailed(String reason, MobileAuthParams params);

    void onLoginEvent(LoginEvent event, MobileAuthParams params);

    void onLoginStopped();

    void onRedirect(String target);

    void onLogout();

    void onDisconnect();
}
