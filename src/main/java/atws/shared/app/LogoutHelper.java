/*
 * Turns a logoff type into a doLogout call with three flags: the first goes to
 * reconnectWithCallback along with the clean-reconnect flag and the type, and the second makes it
 * clear stored auth tokens afterwards. logoutWithParams picks the flags per type, then clears all
 * persistent storage or only the token store when the error reason passed as mobileConnectionMode
 * calls for it.
 */
package atws.shared.app;

import com.connection.auth2.AuthTokenType;
import com.connection.auth2.MobileAuthParams;

import atws.shared.persistent.TwsPersistentStore;

import common.ErrorReason;

import control.AppController;
import control.AuthErrorReason;
import control.LogoffType;

import atws.shared.dialogs.NavigationHolder;

import utils.Logger2;
import utils.TextUtils2;

public abstract class LogoutHelper {

    public static void logout(LogoffType type) {
        logoutAndNavigate(type, true, AuthErrorReason.UNKNOWN);
    }

    public static void logoutAndNavigate(LogoffType type, boolean toLoginScreen, ErrorReason mobileConnectionMode) {
        logoutWithParams(type, toLoginScreen, mobileConnectionMode, new MobileAuthParams());
    }

    /**
     * A type not listed reaches doLogout only when startup parameters exist; otherwise no logout
     * happens, though the storage clearing below still runs for a matching reason. Both flags
     * below are read before any branch runs, so they reflect the session as it was when logout
     * began.
     */
    public static void logoutWithParams(LogoffType type, boolean toLoginScreen, ErrorReason mobileConnectionMode, MobileAuthParams mobileAuthParams) {
        logLogoutReason(type, toLoginScreen);
        boolean sessionReconnectedFfs = getSessionManager().isSessionReconnected();
        boolean isToReadOnlyMode = AppController.getInstance().isReadOnlyMode();
        if (type == LogoffType.MESSAGE_TIMEOUT) {
            logoutAndPause(toLoginScreen, mobileAuthParams);
        } else if (type == LogoffType.AUTH_ERROR) {
            // An auth error always clears tokens, and it sets the first flag when the caller asked
            // for the login screen, the session had reconnected, or the app is in read-only mode.
            doLogout(toLoginScreen || sessionReconnectedFfs || isToReadOnlyMode, true, false, mobileAuthParams, type);
        } else if (type == LogoffType.AUTO_LOGOUT ||
                   type == LogoffType.REGULAR ||
                   type == LogoffType.PDF_NOT_ALLOWED ||
                   type == LogoffType.WEBAPP_REQUESTED) {
            doLogout(toLoginScreen, false, true, mobileAuthParams, type);
        } else if (type == LogoffType.NO_LOGOFF_MESSAGE_TO_CCP) {
            doLogout(toLoginScreen, false, false, mobileAuthParams, type);
        } else if (type == LogoffType.COMPETITION_CANCEL || type == LogoffType.INTERRUPTED) {
            logoutAndPause(toLoginScreen || sessionReconnectedFfs, mobileAuthParams);
        } else if (type == LogoffType.ERROR ) {
            // Same as AUTH_ERROR, except that tokens are kept when the reason is
            // SECURE_CONNECT_FAILED.
            doLogout(toLoginScreen || sessionReconnectedFfs || isToReadOnlyMode,
                    mobileConnectionMode != AuthErrorReason.SECURE_CONNECT_FAILED, false, mobileAuthParams, type);
        } else if (type == LogoffType.SSL_SWITCH) {
            logoutAndPause(true, mobileAuthParams);
        } else if (type == LogoffType.TST_ST_EXPIRED)  {
            doLogout(false, false, false, mobileAuthParams, type);
        } else if (AppStartupParamsMgr.hasStartupParams()) {
            doLogout(toLoginScreen, false, true, mobileAuthParams, type);
        }

        if (mobileConnectionMode == AuthErrorReason.READ_ONLY_FAILED){
            getPersistentStorage().clearAll();
        }

        if (mobileConnectionMode == AuthErrorReason.TST_FAILED){
            getPersistentStorage().getTokenStore().clearToken();
        }
    }

    public static BaseClient getSessionManager() {
        return BaseClient.getInstance();
    }

    /**
     * Passes no logoff type and never clears tokens or asks for a clean reconnect.
     */
    public static void logoutAndPause(boolean toLoginScreen, MobileAuthParams mobileOnlyParams) {
        doLogout(toLoginScreen, false, false, mobileOnlyParams, null);
    }

    /**
     * Token choice: a competition error clears only SHORT_TERM tokens; null params or a read-only
     * failure clear DEFAULT; otherwise the params' own token type is cleared. For example, null
     * params give a null reason, so DEFAULT is cleared.
     */
    public static void doLogout(boolean keepTokens,
                                 boolean clearSecureTokens,
                                 boolean cleanReconnect,
                                 MobileAuthParams mobileAuthParams,
                                 LogoffType logoffType) {
        getSessionManager().reconnectWithCallback(keepTokens, cleanReconnect, logoffType);
        if (clearSecureTokens) {
            ErrorReason modeChange = mobileAuthParams != null ? mobileAuthParams.getErrorReason() : null;
            boolean isReadOnlyFailed = modeChange != null && modeChange.isReadOnlyFailure();
            AuthTokenType tokenKey = mobileAuthParams == null || isReadOnlyFailed ? AuthTokenType.DEFAULT : mobileAuthParams.getTokenType();
            if (modeChange != null && modeChange.isCompetition()) {
                getSessionManager().clearTokensFor(AuthTokenType.SHORT_TERM);
                Logger2.info("LogoutManager.doLogoutAndPauseReadOnly due competition cleared ST token", true);
            } else {
                getSessionManager().clearTokensFor(tokenKey);
            }
        }
    }

    public static TwsPersistentStore getPersistentStorage() {
        return NavigationHolder.getPersistenceHelper();
    }

    public static void logLogoutReason(LogoffType reason, boolean toLoginScreen) {
        Logger2.info(TextUtils2.concat("Logging out due to :", reason, " [toLogin=", String.valueOf(toLoginScreen), "]"), true);
    }

}
