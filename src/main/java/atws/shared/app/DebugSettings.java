/*
 * Reads and writes the boolean setting DEBUG_SETTINGS_ENABLED in the global settings registry.
 * While the registry is null, reads return false and writes are dropped.
 */
package atws.shared.app;

import atws.shared.persistent.PersistentSettings2;

/**
 * The debug switch of the debug menu (setting DEBUG_SETTINGS_ENABLED).
 */
public final class DebugSettings {

    private DebugSettings() {
    }

    public static boolean isEnabled() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings != null && settings.getBoolean("DEBUG_SETTINGS_ENABLED", false);
    }

    public static void setEnabled(boolean enabled) {
        PersistentSettings2 settings = PersistentSettings2.registry;
        if (settings != null) {
            settings.putBoolean("DEBUG_SETTINGS_ENABLED", enabled);
        }
    }
}
