package atws.shared.util;

import android.content.Context;

/**
 * App-wide helpers.
 */
public final class AppUtil {
    private AppUtil() {
    }

    /** The style company logos are asked in: the theme the app shows ("dark" or "light"). */
    public static String logoStyle(Context context) {
        return ThemeUtils.getTheme(context);
    }
}
