package app.bridge;

import accounts.AccountCache;

import atws.activity.portfolio.PortfolioTotalsManager;
import atws.shared.app.SslChecker;

import com.connection.connect.ConnectionType;

import login.LoginRequest;

import session.UserSession;

import utils.Logger2;

/**
 * Posted by LoginClient.login. It builds and applies the new session, then connects after an SSL
 * check.
 */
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
        // Demo logins keep the account cache and portfolio totals; other logins clear them.
        if (!loginRequest.isDemo()) {
            AccountCache.clear();
            PortfolioTotalsManager.INSTANCE.cleanup(true);
        }
        UserSession us = loginClient.getCurrentUserSession();
        boolean isRedirectDisabledForSession = LoginClient.isRedirectDisabledForSession(loginClient);

        UserSession newUserSession;
        // The old timestamp is kept only when the current and the new session are both demo and
        // the current one is disabled.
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

        LoginClient.getAppStateForContinue().resetConnection();
        // A disabled session relogs through the helper and skips both the throttle and the SSL
        // check.
        if (newUserSession.isDisabled()) {
            LoginClient.getConnectionHelper(loginClient).reloginAfterDisconnect();
        } else {
            // loginTime is set in continueLogin. Example: an attempt 400 ms after the previous one
            // is dropped, after the session has already been replaced.
            if (System.currentTimeMillis() - LoginClient.getLoginTime(loginClient) < 1000) {
                Logger2.warn("Ignoring connection attempt since previous attempt was less than second ago.");
                return;
            }
            LoginClient.getConnectionHelper(loginClient).initLoginStates();
            LoginClient.getConnectionHelper(loginClient).setProgressVisible(true);
            SslChecker.checkSsl(null, false, new ConnectRunnable(this, newUserSession, isRedirectDisabledForSession));
        }
    }
}
