package orderdialogs;

import android.R;
import android.app.Activity;

import cqe.CqeDisclaimer;

import dialogs.BaseAlertDialog;

import orders.OrderError;

/**
 * The dialog of an order that needs a CQE disclosure: the message, the disclosure text once it
 * arrives, and an error line when the disclosure could not be had. Accept runs the given action.
 */
public class CqeDialog extends BaseAlertDialog {
    public static final int DIALOG_ID = 171;

    public final String text;
    public final OrderError order;
    private CqeDisclaimer m_disclaimer;
    private boolean m_error;

    public CqeDialog(Activity activity, String text, OrderError order) {
        super(activity, DIALOG_ID, true, false);
        this.text = text;
        this.order = order;
        update();
    }

    public static CqeDialog create(Activity activity, String text, CqeDisclaimer disclaimer, Runnable onAccept,
            OrderError order) {
        CqeDialog dlg = new CqeDialog(activity, text, order);
        dlg.setDisclaimer(disclaimer);
        dlg.setPositiveButton(activity.getString(R.string.ok), onAccept);
        dlg.setNegativeButton(activity.getString(R.string.cancel), null);
        return dlg;
    }

    public void setDisclaimer(CqeDisclaimer disclaimer) {
        m_disclaimer = disclaimer;
        update();
    }

    public void showError() {
        m_error = true;
        update();
    }

    private void update() {
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        if (m_disclaimer != null && m_disclaimer.text() != null) {
            sb.append("\n\n").append(m_disclaimer.text());
        }
        if (m_error) {
            sb.append("\n\n").append("The disclosure could not be loaded.");
        }
        setMessageText(sb.toString());
    }
}
