/*
 * Declares the calls through which shared code shows, dismisses and queries the FYI welcome,
 * notice, prompt, per-code and settings dialogs; each show call takes the activity to show in.
 */
package atws.shared.fyi;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

/**
 * Shows the FYI (notifications) screens and dialogs; the navigator implements it.
 */
public interface FyiDialogHelper {
    void showWelcome(Activity activity);

    void showNotice(Activity activity, boolean expandLatestUnread);

    void showPrompt(Activity activity, boolean expandLatestUnread);

    void showDialogForCode(Activity activity, int orderId);

    void dismissDialog(Activity activity);

    DialogFragment getDialogFragment();

    void showSettings(Activity activity);

    boolean isDialogShowing();
}
