/*
 * Builds a plain alert that shows the account's toString text, or an empty message when the
 * account is null, with one OK button that has no listener.
 */
package orders;

import android.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Shows which account an order is for.
 */
public final class AccountDialog {
    private AccountDialog() {
    }

    public static Dialog create(Activity activity, Object account) {
        return new AlertDialog.Builder(activity)
                .setMessage(account != null ? account.toString() : "")
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
