package alerts;

import android.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * The connection problem dialog: tells that the server cannot be reached and offers the support
 * page (onSupport) besides closing.
 */
public final class ConnectionDialogs {
    private ConnectionDialogs() {
    }

    public static Dialog create(Activity activity, Runnable onSupport, int id) {
        return new AlertDialog.Builder(activity)
                .setMessage("The server cannot be reached. Please check your connection and try again.")
                .setPositiveButton(R.string.ok, null)
                .setNeutralButton("Support", (dialog, which) -> {
                    if (onSupport != null) {
                        onSupport.run();
                    }
                })
                .create();
    }
}
