package utils;

import java.util.Collection;

/**
 * Logging shortcuts of the storage classes.
 */
public abstract class BaseUtil {
    protected BaseUtil() {
    }

    public static void logDebug(String msg, boolean force) {
        Logger2.debug(msg, force);
    }

    public static void logInfo(String msg) {
        Logger2.info(msg);
    }

    public static void logWarning(String msg) {
        Logger2.warning(msg);
    }

    public static void logError(String msg) {
        Logger2.error(msg);
    }

    public static void logException(String msg, Throwable t) {
        Logger2.error(msg, t);
    }

    public static boolean isEmptyList(Collection c) {
        return c == null || c.isEmpty();
    }
}
