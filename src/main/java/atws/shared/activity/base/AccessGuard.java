package atws.shared.activity.base;

import android.app.Activity;
import android.content.Context;

import java.util.function.Consumer;

/**
 * Runs an action that needs full (read-write) access: now, or after the full-access login (see
 * FeedbackAwareFragment).
 */
public final class AccessGuard {
    private AccessGuard() {
    }

    public static void runWhenAllowed(Activity activity, Consumer<Context> action) {
        FeedbackAwareFragment.G(activity, action);
    }
}
