package progress;

import android.content.Context;
import android.content.DialogInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A cancelable progress dialog that also offers the link found in its message (the first http or
 * https address): the link button hands that address to the listener's onLinkClicked.
 */
public class LinkProgressDialog extends CancelableProgressDialog {
    private static final Pattern URL = Pattern.compile("https?://\\S+");

    /**
     * Told when the dialog is cancelled or its link is picked.
     */
    public interface Listener extends DialogInterface.OnCancelListener {
        void onLinkClicked(DialogInterface dialog, String returnUrl);
    }

    public LinkProgressDialog(Context context, String message, boolean indeterminate, boolean cancelable,
            int cancelTextId, Listener listener) {
        super(context, message, indeterminate, cancelable, cancelTextId, listener);
        final String url = findUrl(message);
        if (url != null && listener != null) {
            setButton(DialogInterface.BUTTON_NEUTRAL, url, (dialog, which) -> listener.onLinkClicked(dialog, url));
        }
    }

    static String findUrl(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = URL.matcher(text);
        return m.find() ? m.group() : null;
    }
}
