/*
 * Debug-menu input dialog that stores a typed ADID simulation value in the persistent settings
 * registry and confirms it with a short toast; an empty value clears the simulation.
 */
package atws.activity.base;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import atws.shared.persistent.PersistentSettings2;

import l8.StringUtils;

public class AdidSimulationAction extends DebugMenuController.DebugInputDialog {
    public AdidSimulationAction(DebugMenuController debugMenuController, Context context, String title, String caption, String hint,
            Activity activity) {
        super(context, title, caption, hint);
        m_controller = debugMenuController;
        m_activity = activity;
    }

    @Override
    public void onValue(String newValue) {
        // The value is stored as typed, untrimmed; the toast wording switches on
        // StringUtils.isEmpty, so null and zero-length input both report clean-up.
        PersistentSettings2.registry.setAdidSimulation(newValue);
        Toast.makeText(m_activity, StringUtils.isEmpty(newValue) ? "ADID simulation was cleaned up."
                : String.format("You configured to simulate ADID=%s", newValue), Toast.LENGTH_SHORT).show();
    }

    public final DebugMenuController m_controller;
    public final Activity m_activity;
}
