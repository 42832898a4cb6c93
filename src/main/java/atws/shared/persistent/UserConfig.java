package atws.shared.persistent;

/**
 * Configuration of the app for the user, from the global settings.
 */
public final class UserConfig {
    public static final UserConfig INSTANCE = new UserConfig();

    private UserConfig() {
    }

    /** Links to the server's web pages are hidden (setting HIDE_SERVER_LINKS). */
    public boolean hideServerLinks() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings != null && settings.getBoolean("HIDE_SERVER_LINKS", false);
    }

    /** Halted market data is shown without its halted colours (setting HIDE_HALTED). */
    public boolean hideHalted() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings != null && settings.getBoolean("HIDE_HALTED", false);
    }
}
