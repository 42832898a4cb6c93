package atws.shared.util;

import atws.shared.persistent.PersistentSettings2;

/**
 * Flags of the build and its environment.
 */
public final class BuildFlags {

    private BuildFlags() {
    }

    /** The app runs against a test environment (setting TEST_ENV). */
    public static boolean isTestEnv() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings != null && settings.getBoolean("TEST_ENV", false);
    }
}
