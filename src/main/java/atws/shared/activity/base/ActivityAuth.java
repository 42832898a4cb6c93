package atws.shared.activity.base;

import android.R;
import android.app.Activity;
import android.app.AlertDialog;

import java.util.function.Consumer;

/**
 * Asks the user to confirm who they are before a protected screen opens; on confirmation runs the
 * action with the activity, on refusal the cancel action (when given).
 */
public final class ActivityAuth {
    private ActivityAuth() {
    }

    public static void runAfterAuth(Activity activity, String message, Consumer<Object> onSuccess, Runnable onCancel, String title) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (d, w) -> onSuccess.accept(activity))
                .setNegativeButton(R.string.cancel, (d, w) -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .show();
    }
}
