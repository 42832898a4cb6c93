package atws.shared.app;

import atws.shared.persistent.PersistentSettings2;

/**
 * Whether the stored login tokens were converted to permanent tokens (setting
 * TOKEN_CONVERSION_DONE); then the login uses the permanent token mode.
 */
public final class TokenConversion {

    private TokenConversion() {
    }

    public static boolean isDone() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings != null && settings.getBoolean("TOKEN_CONVERSION_DONE", false);
    }

    public static void setDone(boolean done) {
        PersistentSettings2 settings = PersistentSettings2.registry;
        if (settings != null) {
            settings.putBoolean("TOKEN_CONVERSION_DONE", done);
        }
    }
}
