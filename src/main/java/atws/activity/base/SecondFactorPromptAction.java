/*
 * Debug dialog that takes a user name and opens a SecondFactorQueryCallback chooser listing
 * AccountRecoveryHelper.FACTORS for that user.
 */
package atws.activity.base;

import android.app.Activity;
import android.content.Context;

import recovery.AccountRecoveryHelper;

public class SecondFactorPromptAction extends DebugMenuController.DebugInputDialog {
    public SecondFactorPromptAction(SecondFactorPromptListener secondFactorPromptListener, Context context, String title, Activity activity) {
        super(context, title);
        m_listener = secondFactorPromptListener;
        m_activity = activity;
    }

    @Override
    public void onValue(String value) {
        // The entered text travels on as the user; the chooser object is not kept here.
        new SecondFactorQueryCallback(this, m_activity, "Second Factor", AccountRecoveryHelper.FACTORS, value);
    }

    public final Activity m_activity;
    public final SecondFactorPromptListener m_listener;
}
