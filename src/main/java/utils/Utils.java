package utils;

import java.util.Collection;

/**
 * Helpers of the connection controller.
 */
public final class Utils {
    private Utils() {
    }

    public static boolean isEmpty(Collection c) {
        return c == null || c.isEmpty();
    }

    public static void warn(String msg) {
        Logger2.warning(msg);
    }
}
