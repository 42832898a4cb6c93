/*
 * Debug dialog that registers a SimulatedRedirectHandler carrying the entered redirect text and
 * tells the user to log in; the handler then answers the first matching message with that text.
 */
package atws.activity.base;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import dispatch.EventDispatcher;

public class SimulatedRedirectAction extends DebugMenuController.DebugInputDialog {
    public SimulatedRedirectAction(DebugMenuController debugMenuController, Context context, String title, String message, String redirect,
            Activity activity) {
        super(context, title, message, redirect);
        m_controller = debugMenuController;
        m_activity = activity;
    }

    @Override
    public void onValue(String value) {
        // Each submit registers a new handler, and each handler removes only itself when
        // triggered.
        EventDispatcher.register(new SimulatedRedirectHandler(this, value));
        Toast.makeText(m_activity, String.format("Simulated redirect to \"%s\", do login.", value), Toast.LENGTH_SHORT).show();
    }

    public final DebugMenuController m_controller;
    public final Activity m_activity;
}
