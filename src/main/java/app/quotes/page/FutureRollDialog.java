/*
 * Confirmation dialog for a futures-roll prompt taken from the FutRollManager singleton; create
 * logs an error and returns null when no prompt is pending. Links in the message and text views,
 * when these are LinkTextView instances, confirm the dialog just as the confirm action does.
 * Confirming removes the dialog by its id and, if the manager reports more prompts, posts showing
 * the next dialog to the decor view so it runs on a later pass of the UI thread, not inside the
 * current call.
 */
package app.quotes.page;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import atws.shared.ui.OrderConfirmDialog;
import atws.shared.ui.component.LinkTextView;

import futroll.FutRollManager;

import atws.shared.sectype.PromptRequest;

import utils.Logger2;

public class FutureRollDialog extends OrderConfirmDialog {

    /**
     * Construct new dialog.
     */
    public FutureRollDialog(Activity ownerActivity, PromptRequest prompt) {
        super(ownerActivity, 60, prompt, false);

        Runnable linkClickAction = new Runnable() {
            @Override
            public void run() {
                // getOwnerActivity is read when the link is clicked, not when the dialog is built.
                onConfirmed(getOwnerActivity());
            }
        };

        LinkTextView messageView = null;
        // Each view gets the confirm callback only if it is a LinkTextView; any other view is left
        // as it is.
        if (this.messageView instanceof LinkTextView) {
            messageView = (LinkTextView) this.messageView;
            messageView.linkClickCallback(linkClickAction, false);
        }

        LinkTextView textView = null;
        if (this.textView instanceof LinkTextView) {
            textView = (LinkTextView) this.textView;
            textView.linkClickCallback(linkClickAction,false);
        }
    }

    public static Dialog create(final Activity activity) {
        Logger2.log("FutureRollDialog.create() activity=" + activity);
        PromptRequest prompt = FutRollManager.instance().getPrompt();
        if (prompt == null) {
            Logger2.err("Prompt Message is null");
            return null;
        }

        return new FutureRollDialog(activity, prompt);
    }

    @Override
    public void onConfirmed(final Activity activity) {
        String LOG_PREFIX = "  ";
        boolean haveMore = FutRollManager.instance().hasMore();
        Logger2.log("FutureRollDialog.onFutRollOk() haveMore=" + haveMore);

        activity.removeDialog(ManageDevicesState.FUT_ROLL_DIALOG_ID);
        if (haveMore) {
            View decorView = activity.getWindow().getDecorView();
            decorView.post( new Runnable() {
                @Override
                public void run() {
                    Logger2.log(LOG_PREFIX + "show more FutRollDialog");
                    ManageDevicesState.showDialog(activity);
                }
            });
        }
    }
}
