/*
 * Debug prompt entry that, when executed, opens a ResetPasswordAction titled "UserName", with the
 * activity serving as both context and host activity.
 */
package atws.activity.base;

import android.app.Activity;

public class ResetPasswordListener implements DebugMenuController.DebugPromptListener {

    public ResetPasswordListener(DebugMenuController debugMenuController) {
        m_controller = debugMenuController;
    }

    @Override
    public void execute(Activity activity) {
        new ResetPasswordAction(this, activity, "UserName", activity);
    }

    public final DebugMenuController m_controller;
}
