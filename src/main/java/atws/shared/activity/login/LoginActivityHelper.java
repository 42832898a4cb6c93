package atws.shared.activity.login;

import android.content.Context;

/**
 * Notes when a login starts (the login screens and telemetry read it).
 */
public final class LoginActivityHelper {
    private static volatile long s_loginStartTime = -1L;

    private LoginActivityHelper() {
    }

    public static void onLoginStart(Context context) {
        s_loginStartTime = System.currentTimeMillis();
    }

    /**
     * When the last login started; -1 when none did.
     */
    public static long loginStartTime() {
        return s_loginStartTime;
    }
}
