/*
 * A confirmation dialog whose title is the localized cancel-order text followed by a question
 * mark.
 */
package ordercancel;

import android.app.Activity;

import atws.app.R;

import dialogs.BaseAlertDialog;

/**
 * "Cancel order?": Yes runs the canceller.
 */
public class OrderCancelDialog extends BaseAlertDialog {

    public OrderCancelDialog(Activity activity, int dialogId, Runnable canceller) {
        super(activity, dialogId, true, false);
        setTitle(activity.getString(R.string.CANCEL_ORDER) + "?");
        // Yes runs the given canceller, while No has no action attached.
        setPositiveButton(activity.getString(android.R.string.yes), canceller);
        setNegativeButton(activity.getString(android.R.string.no), null);
    }
}
