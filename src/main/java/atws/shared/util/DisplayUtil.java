package atws.shared.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * What the device's display is like.
 */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    /**
     * A tablet-sized screen: large or extra large.
     */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
