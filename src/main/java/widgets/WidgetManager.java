package widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

/**
 * Keeps the home screen widgets in step with the session: they are refreshed after a login and
 * reset to their logged-out state at logout.
 */
public final class WidgetManager {
    public static final String ACTION_REFRESH = "atws.widgets.REFRESH";
    private static final WidgetManager INSTANCE = new WidgetManager();

    private volatile boolean m_loggedIn;

    private WidgetManager() {
    }

    public static WidgetManager instance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return m_loggedIn;
    }

    /**
     * Back to the logged-out state.
     */
    public void reset() {
        m_loggedIn = false;
    }

    /**
     * Marks the session logged in and asks the app's widgets to refresh.
     */
    public static void onLogin(Activity activity) {
        INSTANCE.m_loggedIn = true;
        if (activity == null) {
            return;
        }
        AppWidgetManager mgr = AppWidgetManager.getInstance(activity);
        if (mgr == null) {
            return;
        }
        Intent refresh = new Intent(ACTION_REFRESH).setPackage(activity.getPackageName());
        activity.sendBroadcast(refresh);
    }
}
