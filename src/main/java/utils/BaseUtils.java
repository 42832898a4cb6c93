package utils;

import java.util.Collection;

/**
 * Value checks of the order logic.
 */
public final class BaseUtils {
    private BaseUtils() {
    }

    public static boolean isEmpty(Collection c) {
        return c == null || c.isEmpty();
    }

    public static boolean toBoolean(Boolean b, boolean fallback) {
        return b != null ? b : fallback;
    }

    public static int toInt(Integer i, int fallback) {
        return i != null ? i : fallback;
    }

    /**
     * A missing price or one of the unset markers.
     */
    public static boolean isInvalid(Double price) {
        return Logger2.isInvalid(price);
    }
}
