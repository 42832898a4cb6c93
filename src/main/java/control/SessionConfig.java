package control;

/**
 * Session settings granted by the server: whether region default watchlists may be created and
 * whether they are suppressed for this user.
 */
public final class SessionConfig {
    private SessionConfig() {
    }

    public static boolean allowsRegionDefaults() {
        return ControlState.flag("region_defaults");
    }

    public static boolean suppressesRegionDefaults() {
        return ControlState.flag("suppress_region_defaults");
    }
}
