package dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import atws.app.R;

/**
 * Tells where an NBBO (national best bid/offer) price comes from: the value and its exchange.
 */
public final class NbboInfoDialog {
    private NbboInfoDialog() {
    }

    /** Shows the dialog on the activity; nothing when there is no activity. Returns the dialog shown. */
    public static AlertDialog show(Activity activity, String exchange, String value) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        String message = exchange == null || exchange.isEmpty()
                ? activity.getString(R.string.nbbo_info_no_exchange, value)
                : activity.getString(R.string.nbbo_info_message, value, exchange);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.nbbo_info_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        return dialog;
    }
}
