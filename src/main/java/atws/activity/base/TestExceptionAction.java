/*
 * Debug dialog that logs an EXCEPTION analytics event with a freshly made test exception, the
 * entered text and a small parameter map.
 */
package atws.activity.base;

import android.content.Context;

import atws.shared.app.Analytics;

import java.util.HashMap;
import java.util.Map;

public class TestExceptionAction extends DebugMenuController.DebugInputDialog {
    public TestExceptionAction(DebugMenuController debugMenuController, Context context, String title, String caption) {
        super(context, title, caption);
        m_controller = debugMenuController;
    }

    @Override
    public void onValue(String value) {
        // Keys are an Integer and a String, and values a String and an Integer, so the event
        // carries mixed types in its params.
        final Map<Object, Object> params = new HashMap<>();
        params.put(1, "param_1_value");
        params.put("2", 21);
        Analytics.logEvent(Analytics.Event.EXCEPTION, new Exception("test exception"), value, params);
    }

    public final DebugMenuController m_controller;
}
