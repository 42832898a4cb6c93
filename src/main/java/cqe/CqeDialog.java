package cqe;

import android.R;
import android.app.Activity;
import android.app.AlertDialog;

import common.CqeResponse;

import da.CqeExplanation;

/**
 * The dialog that explains a trade from a CQE service: it shows the explanation already known (or
 * the default text) until showSuccess gives the service's reply or showFailure keeps the default.
 * Closing it runs the dismiss action.
 */
public class CqeDialog extends AlertDialog {
    private final String m_defaultText;

    private CqeDialog(Activity activity, String defaultText) {
        super(activity);
        m_defaultText = defaultText;
    }

    public static CqeDialog create(Activity activity, String defaultText, CqeExplanation explanation, Runnable onDismiss) {
        CqeDialog dialog = new CqeDialog(activity, defaultText);
        dialog.setMessage(explanation != null && explanation.text() != null ? explanation.text() : defaultText);
        dialog.setButton(BUTTON_POSITIVE, activity.getString(R.string.ok), (d, w) -> d.dismiss());
        dialog.setOnDismissListener(d -> {
            if (onDismiss != null) {
                onDismiss.run();
            }
        });
        return dialog;
    }

    public void showSuccess(CqeResponse response) {
        setMessage(response != null && response.text() != null ? response.text() : m_defaultText);
    }

    /** The service gave nothing: the default explanation stays. */
    public void showFailure() {
        setMessage(m_defaultText);
    }
}
