package atws.shared.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The app's theme as it shows now.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** True when the current configuration is in night (dark) mode. */
    public static boolean isDarkTheme(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The theme's name as the web services are told it: "dark" or "light". */
    public static String getTheme(Context context) {
        return isDarkTheme(context) ? "dark" : "light";
    }
}
