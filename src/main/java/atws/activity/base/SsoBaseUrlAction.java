/*
 * Debug dialog that stores the entered text as the SSO base URL in persistent settings and echoes
 * it in a toast.
 */
package atws.activity.base;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import atws.shared.persistent.PersistentSettings2;

public class SsoBaseUrlAction extends DebugMenuController.DebugInputDialog {
    public SsoBaseUrlAction(DebugMenuController debugMenuController, Context context, String title, String caption, Activity activity) {
        super(context, title, caption);
        m_controller = debugMenuController;
        m_activity = activity;
    }

    @Override
    public void onValue(String newValue) {
        // No trimming or validation happens; null or empty input is stored as given.
        PersistentSettings2.registry.setSsoBaseUrl(newValue);
        Toast.makeText(m_activity, "SsoBaseUrl changed to: " + newValue, Toast.LENGTH_SHORT).show();
    }

    public final DebugMenuController m_controller;
    public final Activity m_activity;
}
