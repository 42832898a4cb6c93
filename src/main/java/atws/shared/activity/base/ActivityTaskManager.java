package atws.shared.activity.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import atws.shared.dialogs.NavigationHolder;

/**
 * Runs work that needs a screen (a snackbar, a dialog) once one is there: from any thread, on the
 * UI thread, with the activity in front.
 */
public final class ActivityTaskManager {

    private static final long RETRY_MS = 500;

    private ActivityTaskManager() {
    }

    /** A piece of work for the activity in front. */
    public abstract static class ActivityTaskState {

        public abstract void execute(Activity activity);

        /** Runs execute on the UI thread with the activity in front; without one, when one comes. */
        public void schedule() {
            new Handler(Looper.getMainLooper()).post(this::runOrWait);
        }

        private void runOrWait() {
            Activity activity = NavigationHolder.currentActivity();
            if (activity != null && !activity.isFinishing()) {
                execute(activity);
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(this::runOrWait, RETRY_MS);
            }
        }
    }
}
