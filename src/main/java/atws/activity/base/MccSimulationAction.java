/*
 * Debug dialog that sets or clears a simulated country code and then offers an app restart through
 * a confirm dialog; input that is neither empty nor alphabetic is rejected with a toast describing
 * the expected form.
 */
package atws.activity.base;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import atws.app.R;
import atws.shared.app.AppRestarter;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.util.BaseUIUtil;

import l8.StringUtils;

import resources.StringResources;

public class MccSimulationAction extends DebugMenuController.DebugInputDialog {
    /**
     * Restarts through AppRestarter with true; used as the confirm action of the dialog in
     * onValue.
     */
    public static void restartApp() {
        AppRestarter.restart(true);
    }

    public MccSimulationAction(DebugMenuController debugMenuController, Context context, String title, Activity activity) {
        super(context, title);
        m_controller = debugMenuController;
        m_activity = activity;
    }

    @Override
    public void onValue(final String value) {
        final String mcc = StringUtils.nullToEmpty(value).trim();
        // Example: "au" stores "au" and asks about "au simulation"; "" stores null and asks about
        // "CLEAR- simulation"; "12" only shows the format toast. The detected country is cleared
        // in both accepted cases.
        if (StringUtils.isAlpha(value) || value.isEmpty()) {
            PersistentSettings2.registry.setDetectedCountry(null);
            PersistentSettings2.registry.setSimulatedCountry(value.isEmpty() ? null : mcc);
            BaseUIUtil.createConfirmDialog(m_activity,
                    (mcc.isEmpty() ? "CLEAR-" : mcc) + " simulation\n" + StringResources.getString(R.string.RESTART_APP_ALERT_TITLE, "${mobileTws}"),
                    () -> restartApp(), null).show();
        } else {
            Toast.makeText(m_activity, value +
                    "Mobile Country Code(MCC) expected format for Australia:\"au\", USA \"us\"", Toast.LENGTH_SHORT).show();
        }
    }

    public final DebugMenuController m_controller;
    public final Activity m_activity;
}
