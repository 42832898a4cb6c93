/*
 * Multi-choice debug dialog over the second-factor names; a choice shows a short toast and then
 * runs SecondFactorResultRunnable for the stored user through AppInstance.
 */
package atws.activity.base;

import android.content.Context;
import android.widget.Toast;

import atws.shared.app.AppInstance;

public class SecondFactorQueryCallback extends DebugMenuController.DebugMultiInputDialog {
    public SecondFactorQueryCallback(SecondFactorPromptAction secondFactorPromptAction, Context context, String title, String[] factors,
            String user) {
        // DebugMultiInputDialog is an inner class of DebugMenuController, so its constructor needs
        // an enclosing controller, taken here from the prompt listener.
        secondFactorPromptAction.m_listener.m_controller.super(context, title, factors);
        m_action = secondFactorPromptAction;
        m_user = user;
    }

    @Override
    public void onValue(String factor) {
        Toast.makeText(m_action.m_activity, "queried...", Toast.LENGTH_SHORT).show();
        AppInstance.instance().execute(new SecondFactorResultRunnable(this, factor));
    }

    public final SecondFactorPromptAction m_action;
    public final String m_user;
}
