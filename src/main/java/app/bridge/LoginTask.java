/*
 * Runs a login posted by LoginClient.login. It builds the new UserSession for the request and
 * drops any attempt made less than a second after the last continueLogin. It then makes the
 * session current and resets the connection. A disabled session goes back to the subscription's
 * relogin; otherwise progress is shown, and an SSL check hands a ConnectRunnable the session to
 * continue on the UI thread.
 */
package app.bridge;

import accounts.AccountCache;

import atws.activity.portfolio.PortfolioTotalsManager;
import atws.shared.app.SslChecker;

import com.connection.connect.ConnectionType;

import login.LoginRequest;

import session.UserSession;

import utils.Logger2;

public class LoginTask implements Runnable {
    public final LoginClient loginClient;
    public final LoginRequest loginRequest;
    public final ConnectionType connectionType;

    public LoginTask(LoginClient loginClient, LoginRequest loginRequest, ConnectionType connectionType) {
        this.loginClient = loginClient;
        this.loginRequest = loginRequest;
        this.connectionType = connectionType;
    }

    @Override
    public void run() {
        UserSession us = loginClient.getCurrentUserSession();
        boolean isRedirectDisabledForSession = LoginClient.isRedirectDisabledForSession(loginClient);

        UserSession newUserSession;
        // The old timestamp is kept only when the current and requested sessions are both demo and
        // the current one is disabled; every other case gets a fresh session.
        if (us != null
                && loginClient.isDemoSession()
                && loginRequest.isDemo()
                && us.isDisabled()
        ) {
            long timeStamp = us.getTimestamp();
            boolean disabledSession = LoginClient.getAppState().isDisabledSession();
            newUserSession = new UserSession(loginRequest, timeStamp, false, connectionType, disabledSession, isRedirectDisabledForSession);
        } else {
            boolean disabledSession = LoginClient.getAppStateForLogin().isDisabledSession();
            newUserSession = new UserSession(loginRequest, false, connectionType, disabledSession, isRedirectDisabledForSession);
        }
        // loginTime is set in continueLogin. An attempt less than a second after the previous one
        // is dropped before anything is cleared or replaced.
        if (!newUserSession.isDisabled()
                && System.currentTimeMillis() - LoginClient.getLoginTime(loginClient) < 1000) {
            // Example: a last continueLogin 400 ms ago gives 400 < 1000, so an enabled session
            // returns here; a disabled session never does.
            Logger2.warn("Ignoring connection attempt since previous attempt was less than second ago.");
            return;
        }
        // Non-demo logins empty the account cache and the portfolio totals before the session is
        // replaced.
        if (!loginRequest.isDemo()) {
            AccountCache.clear();
            PortfolioTotalsManager.INSTANCE.cleanup(true);
        }
        LoginClient.applyAccount(loginClient, newUserSession, false);
        if (Logger2.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder("Client.login ").append(newUserSession);
            if (isRedirectDisabledForSession) {
                sb.append("[disabled redirect for session]");
            } else if (LoginClient.getStorageForLogin().isRedirectDisabledByConfig()) {
                sb.append("[disabled redirect via. config]");
            }
            Logger2.debug(sb.toString());
        }

        // The connection is reset after the new session is current and before either path below
        // starts.
        LoginClient.getAppStateForContinue().resetConnection();
        if (newUserSession.isDisabled()) {
            LoginClient.getConnectionHelper(loginClient).reloginAfterDisconnect();
        } else {
            LoginClient.getConnectionHelper(loginClient).initLoginStates();
            LoginClient.getConnectionHelper(loginClient).setProgressVisible(true);
            SslChecker.checkSsl(null, false, new ConnectRunnable(this, newUserSession, isRedirectDisabledForSession));
        }
    }
}
