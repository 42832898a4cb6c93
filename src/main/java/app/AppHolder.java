package app;

import android.content.Context;

import app.bridge.TwsPlatform;

/**
 * Gives the running application: get().instance() is its context.
 */
public final class AppHolder {
    private static final AppHolder INSTANCE = new AppHolder();

    private AppHolder() {
    }

    public static AppHolder get() {
        return INSTANCE;
    }

    public Context instance() {
        return TwsPlatform.getAppContext();
    }
}
