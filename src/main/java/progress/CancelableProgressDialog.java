package progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A progress dialog with a cancel button (text cancelTextId); cancelling, by the button or by
 * back, goes to the listener's onCancel.
 */
public class CancelableProgressDialog extends ProgressDialog {
    protected final LinkProgressDialog.Listener m_listener;

    public CancelableProgressDialog(Context context, String message, boolean indeterminate, boolean cancelable,
            int cancelTextId, LinkProgressDialog.Listener listener) {
        super(context);
        m_listener = listener;
        setMessage(message);
        setIndeterminate(indeterminate);
        setCancelable(cancelable);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(cancelTextId),
                (dialog, which) -> dialog.cancel());
        if (listener != null) {
            setOnCancelListener(listener);
        }
    }
}
