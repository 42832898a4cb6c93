package atws.shared.ui.component;

import android.content.Context;

import account.Account;

import control.AppController;

/**
 * Actions that the app's pop-ups (sheets and dialogs) share.
 */
public final class PopupComponents {
    private PopupComponents() {
    }

    /**
     * Switches the session to the account; the account listeners hear of it (after the account's
     * summary came when requestSummary). context: the pop-up asking (may be null).
     */
    public static void switchAccount(Account account, boolean requestSummary, Context context) {
        AppController.getInstance().setAccount(account, requestSummary);
    }
}
