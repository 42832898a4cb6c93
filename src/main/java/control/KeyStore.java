package control;

/**
 * Which variant of the app the session runs as, where screens differ by it: the partner-branded
 * (HSBC) look, the GlobalTrader theme, and whether options may be traded.
 */
public final class KeyStore {
    private KeyStore() {
    }

    /** The partner-branded variant (the session's "hsbc" flag): its own button layouts and icons. */
    public static boolean isAltBranding() {
        return ControlState.isHsbc();
    }

    /** The GlobalTrader theme (the session's "global" flag). */
    public static boolean isAltTheme() {
        return ControlState.isGlobal();
    }

    /** Whether the session may trade options (the "options_trading" flag): the options button shows. */
    public static boolean isOptionsTradingEnabled() {
        return ControlState.flag("options_trading");
    }
}
