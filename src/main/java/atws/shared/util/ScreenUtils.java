package atws.shared.util;

import android.content.Context;

/**
 * Facts about the device's screen.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** A tablet: the smallest screen width is at least 600 dp. */
    public static boolean isTablet(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
