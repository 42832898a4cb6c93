package atws.shared.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Checks on the activity behind a context (a dialog's context wraps its activity).
 */
public final class ActivityChecks {

    private ActivityChecks() {
    }

    /** Whether the context's activity is destroyed; a context with no activity behind it counts as not destroyed. */
    public static boolean isDestroyed(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity && ((Activity) c).isDestroyed();
    }
}
