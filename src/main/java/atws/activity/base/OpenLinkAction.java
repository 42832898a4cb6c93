/*
 * Debug dialog that echoes the entered link in a toast and passes it, null-safe and trimmed, to
 * BaseClient.connectUser with the flag true.
 */
package atws.activity.base;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import atws.shared.app.BaseClient;

import l8.StringUtils;

public class OpenLinkAction extends DebugMenuController.DebugInputDialog {
    public OpenLinkAction(DebugMenuController debugMenuController, Context context, String title, String caption, Activity activity) {
        super(context, title, caption);
        m_controller = debugMenuController;
        m_activity = activity;
    }

    @Override
    public void onValue(String value) {
        // The toast shows the raw input, so surrounding spaces appear there but are trimmed before
        // connectUser.
        Toast.makeText(m_activity, "Opening link = " + value, Toast.LENGTH_SHORT).show();
        BaseClient.getInstance().connectUser(StringUtils.nullToEmpty(value).trim(), true);
    }

    public final DebugMenuController m_controller;
    public final Activity m_activity;
}
