package dialogs;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import atws.app.R;

/**
 * A non-cancelable popup with a spinner and a message, shown while something runs.
 */
public class ProgressPopup extends BaseAlertDialog {

    public ProgressPopup(Activity activity, int dialogId, String message) {
        super(activity, dialogId, false, false);
        ProgressBar bar = new ProgressBar(activity);
        ((ViewGroup) getContentView().findViewById(R.id.main)).addView(bar, 0,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setMessageText(message);
    }
}
