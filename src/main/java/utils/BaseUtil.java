package utils;

import java.util.Collection;
import java.util.Locale;

/**
 * Logging shortcuts of the storage classes.
 */
public abstract class BaseUtil {
    protected BaseUtil() {
    }

    /** True for a link the web view cannot show itself (not http/https, e.g. mailto:, tel:, market:). */
    public static boolean isExternalLink(String url) {
        String lower = url == null ? "" : url.toLowerCase(Locale.ROOT);
        return !lower.startsWith("http://") && !lower.startsWith("https://");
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
