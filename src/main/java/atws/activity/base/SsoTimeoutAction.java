/*
 * Debug dialog that sets the static ChartNavigator.timeoutMillis from a value in minutes and
 * reports it, asking the user to log in again.
 */
package atws.activity.base;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import m7.ChartNavigator;

import utils.NumberUtils;

public class SsoTimeoutAction extends DebugMenuController.DebugInputDialog {
    public SsoTimeoutAction(DebugMenuController debugMenuController, Context context, String title, String message, String value,
            Activity activity) {
        super(context, title, message, value);
        m_controller = debugMenuController;
        m_activity = activity;
    }

    @Override
    public void onValue(String newValue) {
        // Example: "30" becomes 1,800,000 ms; how non-numeric text converts is left to
        // NumberUtils.toLong.
        ChartNavigator.timeoutMillis = TimeUnit.MINUTES.toMillis(NumberUtils.toLong(newValue));
        // The toast converts back from the stored millis, so it shows the value actually applied.
        Toast.makeText(m_activity,
                String.format("Now WEB_APP_ACTION SSO expiration time-out is \"%s\" minutes. Relogin is required.",
                        TimeUnit.MILLISECONDS.toMinutes(ChartNavigator.timeoutMillis)), Toast.LENGTH_SHORT).show();
    }

    public final DebugMenuController m_controller;
    public final Activity m_activity;
}
