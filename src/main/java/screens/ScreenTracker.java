package screens;

import android.app.Activity;

/**
 * Remembers the screen that was left last, for telemetry.
 */
public final class ScreenTracker {
    private static volatile String s_lastScreen;

    private ScreenTracker() {
    }

    public static void onLeave(Activity activity) {
        if (activity != null) {
            s_lastScreen = activity.getClass().getSimpleName();
        }
    }
}
