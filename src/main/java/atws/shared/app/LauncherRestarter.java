package atws.shared.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import atws.shared.dialogs.NavigationHolder;

/**
 * Starts the app's launcher again, as a new task, handing it the data of the intent that could not
 * be served.
 */
public final class LauncherRestarter {
    private LauncherRestarter() {
    }

    /**
     * @param clearTask when true the activities of the current task are dropped
     * @param data      the intent data passed on to the launcher, or null
     */
    public static void restart(boolean clearTask, Uri data) {
        Context context = NavigationHolder.appContext().application();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.setData(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (clearTask ? Intent.FLAG_ACTIVITY_CLEAR_TASK : 0));
        context.startActivity(intent);
    }
}
