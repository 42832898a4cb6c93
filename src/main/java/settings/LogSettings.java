package settings;

import utils.Logger2;

/**
 * Whether the optional (info) logging is switched on.
 */
public final class LogSettings {
    private LogSettings() {
    }

    public static boolean isLoggingEnabled() {
        return Logger2.isLogEnabled();
    }
}
