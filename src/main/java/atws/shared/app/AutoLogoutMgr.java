package atws.shared.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The logout that takes the user back to the start: which kind of logout runs (automatic after a
 * timeout, or another), and the restart at the login screen. While the restart is requested,
 * screens that finish hand over to processLogout.
 */
public final class AutoLogoutMgr {

    public enum STATE {
        NONE, AUTO_LOGOUT, OTHER_LOGOUT
    }

    private static volatile STATE s_state = STATE.NONE;
    private static volatile boolean s_logoutRequested;
    private static volatile boolean s_wasAutoLoggedOut;

    private AutoLogoutMgr() {
    }

    public static STATE getState() {
        return s_state;
    }

    public static void setState(STATE state) {
        s_state = state == null ? STATE.NONE : state;
        if (s_state == STATE.AUTO_LOGOUT) {
            s_wasAutoLoggedOut = true;
        } else if (s_state == STATE.OTHER_LOGOUT) {
            s_wasAutoLoggedOut = false;
        }
    }

    public static boolean isLogoutInProgress() {
        return s_state != STATE.NONE;
    }

    /** True when the last logout was the automatic one. */
    public static boolean wasAutoLoggedOut() {
        return s_wasAutoLoggedOut;
    }

    public static boolean isLogoutRequested() {
        return s_logoutRequested;
    }

    /**
     * Restarts the app at the given intent (the launcher when null) in a new task, dropping the
     * screens of the session.
     */
    public static void restart(Context context, Intent loginIntent) {
        s_logoutRequested = true;
        Intent intent = loginIntent;
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /** A screen finishes during the requested logout: the logout is done with it. */
    public static void processLogout(Activity activity) {
        s_logoutRequested = false;
        s_state = STATE.NONE;
    }
}
