package pagemenu;

import android.app.Activity;

import atws.activity.base.ConfigItemsHost;

/**
 * Checks for the page configuration menu.
 */
public final class PageMenuUtils {
    private PageMenuUtils() {
    }

    /**
     * Whether the activity offers page configuration items of its own.
     */
    public static boolean hasConfigItems(Activity activity) {
        return activity instanceof ConfigItemsHost && ((ConfigItemsHost) activity).configItemsPresent();
    }
}
