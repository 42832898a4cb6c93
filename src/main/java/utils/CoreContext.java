package utils;

import android.content.Context;

/**
 * The application context of the core (non-UI) code; null until init is called.
 */
public final class CoreContext {
    private static volatile CoreContext s_instance;

    private final Context m_context;

    private CoreContext(Context context) {
        m_context = context;
    }

    public static void init(Context context) {
        s_instance = new CoreContext(context.getApplicationContext());
    }

    public static CoreContext instance() {
        return s_instance;
    }

    public Context context() {
        return m_context;
    }
}
