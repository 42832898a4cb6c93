package dialogs;

import android.app.Activity;

/**
 * An alert whose buttons run actions (e.g. the exit confirmation).
 */
public class ActionDialog extends BaseAlertDialog {

    public ActionDialog(Activity activity, int dialogId, boolean cancelable, boolean fullWidth) {
        super(activity, dialogId, cancelable, fullWidth);
    }
}
