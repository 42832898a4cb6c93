/*
 * Runs the password reset through AccountRecoveryHelper, logs the result and shows it in a dialog
 * on the UI thread; any exception is logged as an error and reported as a long toast through the
 * debug controller.
 */
package atws.activity.base;

import android.widget.Toast;

import atws.shared.app.BaseTwsPlatform;

import utils.Logger2;

import recovery.AccountRecoveryHelper;

public class ResetPasswordRunnable implements Runnable {

    public ResetPasswordRunnable(ResetPasswordAction resetPasswordAction, String newPassword) {
        m_action = resetPasswordAction;
        m_password = newPassword;
    }

    @Override
    public void run() {
        try {
            String result = AccountRecoveryHelper.resetPassword(m_password);
            Logger2.log("resetPwd result = " + result);
            // The dialog creates views, so it is posted to the UI thread instead of being shown
            // from this runnable.
            BaseTwsPlatform.runOnUiThread(new ShowPasswordDialogRunnable(this, result));
        } catch (Exception e) {
            final String text = "resetPwd error: " + e;
            Logger2.err(text, e);
            DebugMenuController.showToast(m_action.m_listener.m_controller, m_action.m_activity, text, Toast.LENGTH_LONG);
        }
    }

    public final String m_password;
    public final ResetPasswordAction m_action;
}
