/*
 * Debug prompt entry that opens a SecondFactorPromptAction asking for a user name, using the
 * activity as both context and host.
 */
package atws.activity.base;

import android.app.Activity;

public class SecondFactorPromptListener implements DebugMenuController.DebugPromptListener {

    public SecondFactorPromptListener(DebugMenuController debugMenuController) {
        m_controller = debugMenuController;
    }

    @Override
    public void execute(Activity activity) {
        new SecondFactorPromptAction(this, activity, "UserName", activity);
    }

    public final DebugMenuController m_controller;
}
