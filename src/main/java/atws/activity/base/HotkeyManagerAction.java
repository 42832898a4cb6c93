/*
 * Debug input dialog that forwards the entered text, together with the activity and a logger named
 * "Hotkey Manager", to BaseUIUtil.handleInput, which does all parsing and handling.
 */
package atws.activity.base;

import android.app.Activity;
import android.content.Context;

import atws.shared.util.BaseUIUtil;

import utils.Logger;

public class HotkeyManagerAction extends DebugMenuController.DebugInputDialog {

    public HotkeyManagerAction(DebugMenuController debugMenuController, Context context, String title, Activity activity) {
        super(context, title);
        m_controller = debugMenuController;
        m_activity = activity;
    }

    @Override
    public void onValue(String value) {
        BaseUIUtil.handleInput(m_activity, value, new Logger("Hotkey Manager"));
    }

    public final DebugMenuController m_controller;
    public final Activity m_activity;
}
