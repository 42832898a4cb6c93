package dialogs;

import android.app.Activity;

/**
 * An alert that shows a message, with an optional title and a header line above the message.
 */
public class MessageDialog extends BaseAlertDialog {

    public MessageDialog(Activity activity, int dialogId, String title, String header, String message) {
        super(activity, dialogId, true, false, title);
        setMessageText(header == null || header.isEmpty() ? message : header + "\n\n" + message);
    }
}
