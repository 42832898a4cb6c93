/*
 * UI-thread step of the password reset that shows the reset result in an editable text field
 * inside an alert dialog.
 */
package atws.activity.base;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public class ShowPasswordDialogRunnable implements Runnable {

    public ShowPasswordDialogRunnable(ResetPasswordRunnable resetPasswordRunnable, String result) {
        m_runnable = resetPasswordRunnable;
        m_text = result;
    }

    @Override
    public void run() {
        // Must run on the UI thread because it creates views; ResetPasswordRunnable posts it
        // there.
        final EditText input = new EditText(m_runnable.m_action.m_activity);
        input.setText(m_text);
        new AlertDialog.Builder(m_runnable.m_action.m_activity).setView(input).setTitle("").create().show();
    }

    public final String m_text;
    public final ResetPasswordRunnable m_runnable;
}
