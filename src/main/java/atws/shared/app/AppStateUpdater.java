package atws.shared.app;

import android.app.Activity;
import android.util.Log;

import utils.Logger2;

/**
 * Tells the app state that the app came to the foreground or went to the background: in the
 * foreground the user counts as active.
 */
public final class AppStateUpdater {

    private AppStateUpdater() {
    }

    /**
     * @param activity the screen in front, if any
     * @param foreground true when the app is in the foreground
     * @param reason why (for the log), if known
     */
    public static void update(Activity activity, boolean foreground, String reason) {
        AppState.instance().idleTracker().setActive(foreground);
        Logger2.write(Log.DEBUG, "AppStateUpdater", (foreground ? "foreground" : "background")
                + (activity == null ? "" : " " + activity.getClass().getSimpleName())
                + (reason == null ? "" : " (" + reason + ")"), null);
    }
}
