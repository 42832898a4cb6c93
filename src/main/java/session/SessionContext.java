package session;

import android.os.Build;

/**
 * What the device running the session requires.
 */
public final class SessionContext {
    private SessionContext() {
    }

    /**
     * Notifications need the user's permission from Android 13 (API 33) on.
     */
    public static boolean requiresNotificationPermission() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
