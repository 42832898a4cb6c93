package atws.shared.app;

import atws.shared.persistent.PersistentSettings2;

/**
 * Build and run configuration of the app.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /** Debug mode: the DEBUG setting is on. */
    public static boolean isDebug() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings != null && settings.getBoolean("DEBUG", false);
    }
}
