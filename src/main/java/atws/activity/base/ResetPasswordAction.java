/*
 * Debug dialog whose entered value is wrapped in a ResetPasswordRunnable and run through
 * AppInstance.execute, so the recovery call is not made inside onValue.
 */
package atws.activity.base;

import android.app.Activity;
import android.content.Context;

import atws.shared.app.AppInstance;

public class ResetPasswordAction extends DebugMenuController.DebugInputDialog {
    public ResetPasswordAction(ResetPasswordListener resetPasswordListener, Context context, String title, Activity activity) {
        super(context, title);
        m_listener = resetPasswordListener;
        m_activity = activity;
    }

    @Override
    public void onValue(final String newPassword) {
        final ResetPasswordRunnable r = new ResetPasswordRunnable(this, newPassword);
        AppInstance.instance().execute(r);
    }

    public final Activity m_activity;
    /**
     * Gives the runnable a path to the debug controller for its error toast.
     */
    public final ResetPasswordListener m_listener;
}
