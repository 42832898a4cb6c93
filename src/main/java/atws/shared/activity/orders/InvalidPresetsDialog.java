/*
 * Builds an alert dialog that shows an error message passed in a Bundle under "ERROR_MESSAGE",
 * with one action button labelled from a string resource and dismissal on an outside touch.
 */
package atws.shared.activity.orders;

import android.app.Activity;
import android.os.Bundle;

import dialogs.BaseAlertDialog;

import resources.StringResources;

import res.StringIds;

import l8.StringUtils;

import utils.Logger2;

public class InvalidPresetsDialog extends BaseAlertDialog {
    public static final String invalidPresetsMessage = StringResources.getString(StringIds.invalid_presets_action);

    public InvalidPresetsDialog(Activity ctx, int dialogId) {
        super(ctx, dialogId, false, false);
    }

    public static InvalidPresetsDialog create(Activity ctx, Bundle args) {
        InvalidPresetsDialog dialog = new InvalidPresetsDialog(ctx, 124);

        String message = null;
        if (args != null) {
            message = args.getString("ERROR_MESSAGE");
        }

        // Missing args or an empty message yield null instead of a dialog, so callers must handle
        // a null result.
        if (StringUtils.isEmpty(message)) {
            Logger2.warning("Cannot create InvalidPresetsDialog, message is empty");
            return null;
        }

        dialog.setMessageText(message);
        // The null listener attaches no extra action to the button.
        dialog.addActionButton(invalidPresetsMessage, null);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
