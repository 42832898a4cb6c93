package login;

import android.app.Activity;

import atws.shared.activity.login.AuthState;
import atws.shared.app.UserDemoMailConfirmation;
import atws.shared.web.WebAppParams;

import auth.session.DhAuthCode;

import com.connection.auth2.AuthProcessor;
import com.connection.auth2.AuthStatus;
import com.connection.auth2.AuthenticationMessageSWTK;
import com.connection.auth2.ChallengeProcessor;
import com.connection.auth2.LoadedTokenDataList;
import com.connection.auth2.MobileAuthParams;
import com.connection.auth2.SecondFactorSelectionProcessor;
import com.connection.auth2.TokenAuthRequest;
import com.connection.auth2.TokenProcessor;
import com.connection.auth2.XYZSessionTokenType;

import common.ErrorReason;

import session.SessionHandler;

/**
 * What hosts the login (the app host extends it): the host side of the login and authentication
 * flow. The connection layer asks it about the session and hands it each step of the
 * authentication (challenges, tokens, second factor, redirects, errors).
 */
public interface LoginHost {

    // --- state of the login ---

    boolean isLoggedIn();

    boolean isTokenLogin();

    XYZSessionTokenType sessionTokenType();

    SessionHandler sessionHandler();

    AuthState authState();

    boolean isConnected();

    boolean isPaper();

    boolean isAuthRequired();

    boolean isLoginAllowed();

    boolean isControlReady();

    boolean isPlatformReady();

    boolean isStartupFinished();

    boolean isSessionAvailable();

    LoginRequest loginRequest();

    LoadedTokenDataList readTokens(LoadedTokenDataList.ReadTokensMode mode);

    UserDemoMailConfirmation.State demoMailState(String email);

    // --- steps of the login ---

    void setAuthStatusListener(AuthStatus.Listener listener);

    void openChallengeActivity();

    void onPermanentTokenAuth(TokenAuthRequest request);

    /**
     * The authentication has been waiting for seconds.
     */
    void onAuthProgress(int seconds);

    void onAuthErrorMessage(String error, MobileAuthParams mobileAuthParams);

    void onDhAuthCode(DhAuthCode authCode);

    void onSwtkAuth(AuthProcessor processor, AuthenticationMessageSWTK.AuthType authType);

    void onTokenAuth(TokenProcessor processor);

    void onRedirectAuth(AuthProcessor processor);

    void onChallengeAuth(ChallengeProcessor processor);

    void onSecondFactorSelection(SecondFactorSelectionProcessor processor);

    /**
     * The server sent the login to another host ("host:port").
     */
    void redirect(String hostPort);

    void onStartupMode(boolean startupMode);

    void sendLoginProgress(String message);

    void onLoginSuccess(LoginRequest request);

    void onDemoMailConfirmation(UserDemoMailConfirmation confirmation);

    /**
     * Days left until the password expires.
     */
    void passwordExpiry(long expiryDays);

    // --- end of the login or session ---

    void error(ErrorReason reason, MobileAuthParams mobileAuthParams);

    void backToLogin();

    void loginAlternative(LoginRequest request);

    /**
     * Another session of the user took over; msg tells the user.
     */
    void onCompetition(String msg);

    void onLogoutCleanup();

    /**
     * The connection dropped (the host may tell the user or wait for the reconnect).
     */
    void onDisconnected();

    /**
     * The preload of the app's data (after login) started with the given activity on screen.
     */
    void onPreloadStarted(Activity context);

    void logoutTo(WebAppParams params);

    void resetDsa();

    void runOnMain(Runnable runnable);
}
