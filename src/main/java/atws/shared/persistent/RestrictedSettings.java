package atws.shared.persistent;

/**
 * Settings of the restricted (limited access) login: whether its session uses the short-term
 * token access (setting RESTRICTED_ST_ENABLED, on by default).
 */
public final class RestrictedSettings {

    private RestrictedSettings() {
    }

    public static boolean isEnabled() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings == null || settings.getBoolean("RESTRICTED_ST_ENABLED", true);
    }
}
