/*
 * Debug dialog that sets the static AccountThresholds.threshold from the entered text, falling
 * back to 10 when the text is not an integer.
 */
package atws.activity.base;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import atws.shared.account.AccountThresholds;

public class ThresholdAction extends DebugMenuController.DebugInputDialog {
    public ThresholdAction(DebugMenuController debugMenuController, Context context, String title, String caption, String message,
            Activity activity) {
        super(context, title, caption, message);
        m_controller = debugMenuController;
        m_activity = activity;
    }

    @Override
    public void onValue(String newValue) {
        try {
            // Integer.parseInt accepts an optional sign but no spaces: "25" sets 25, while " 25",
            // "abc" or null throw and fall to the catch, which sets 10.
            AccountThresholds.threshold = Integer.parseInt(newValue);
            Toast.makeText(m_activity, "New value of treshold was set to :" + AccountThresholds.threshold, Toast.LENGTH_SHORT).show();
        } catch (NumberFormatException e) {
            AccountThresholds.threshold = 10; // default
            Toast.makeText(m_activity, "New value was not recognized as integer. Default value used: " + AccountThresholds.threshold,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public final DebugMenuController m_controller;
    public final Activity m_activity;
}
