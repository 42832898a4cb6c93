package common;

import control.AppController;

/**
 * The session's feature flags: a flag is on when the server granted the feature of that name at
 * the login (AuthState).
 */
public final class FeatureFlags {
    private static final FeatureFlags INSTANCE = new FeatureFlags();

    private FeatureFlags() {
    }

    public static FeatureFlags instance() {
        return INSTANCE;
    }

    public boolean isEnabled(String flag) {
        AppController controller = AppController.getInstance();
        return controller != null && controller.getAuthStateInstance().isFeatureOn(flag);
    }

    /** Whether the feature of that number is on for the session. */
    public static boolean isSet(int flag) {
        return INSTANCE.isEnabled(Integer.toString(flag));
    }
}
