package dialogs;

import android.app.Activity;

/**
 * An alert that asks the user to confirm an action; it is left only through its buttons.
 */
public class ConfirmDialog extends BaseAlertDialog {

    public ConfirmDialog(Activity activity, int dialogId, boolean cancelable, boolean fullWidth, String title) {
        super(activity, dialogId, cancelable, fullWidth, title);
        setCanceledOnTouchOutside(false);
    }
}
