package atws.shared.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import atws.shared.dialogs.ActivityDialogs;

/**
 * Starts screens from whatever context is at hand.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /**
     * Told the context to start screens from.
     */
    public interface Callback {
        void onContext(Context context);
    }

    /**
     * Opens target first when one is given, then runs callback with the screen to start from: the
     * context itself when it is an activity, else the activity in front, else the context.
     */
    public static void launchWithCallback(Context context, Class<? extends Activity> target, Callback callback) {
        if (target != null) {
            Intent intent = new Intent(context, target);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        Context from = context;
        if (!(from instanceof Activity)) {
            Activity current = ActivityDialogs.getCurrentActivity();
            if (current != null) {
                from = current;
            }
        }
        callback.onContext(from);
    }
}
