/*
 * Shows an alert dialog whose message is the JS_MESSAGE string from the given bundle, formatted by
 * BaseUIUtil, with a single OK button. Pressing OK or cancelling asks the owner activity to remove
 * managed dialog 84. show and dismiss do nothing once ActivityChecks reports the context's
 * activity destroyed.
 */
package atws.activity.contractdetails;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import atws.app.R;
import atws.shared.app.ActivityChecks;
import atws.shared.util.BaseUIUtil;

import resources.StringResources;

public final class JsMessageDialog extends AlertDialog {

    public JsMessageDialog(Activity ownerActivity, Bundle managedBundle) {
        super(ownerActivity);
        final String dialogMessage = managedBundle.getString("JS_MESSAGE");
        setMessage(BaseUIUtil.formatMessage(dialogMessage));

        setButton(BUTTON_POSITIVE, StringResources.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // removeDialog drops the activity's managed copy, so the next request for this
                // dialog builds it again from a fresh bundle.
                getOwnerActivity().removeDialog(84);
            }
        });

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling, for example with the back key, removes the dialog the same way OK
                // does.
                getOwnerActivity().removeDialog(84);
            }
        });
    }

    @Override
    public void dismiss() {
        // The check sits in both show and dismiss, so neither touches the window of a destroyed
        // activity.
        if (ActivityChecks.isDestroyed(getContext())) {
            return;
        }
        super.dismiss();
    }

    @Override
    public void show() {
        if (ActivityChecks.isDestroyed(getContext())) {
            return;
        }
        super.show();
    }
}
