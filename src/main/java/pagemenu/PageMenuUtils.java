package pagemenu;

import android.app.Activity;

import atws.shared.activity.configmenu.ConfigMenuSupport;

/**
 * Checks for the page configuration menu.
 */
public final class PageMenuUtils {
    private PageMenuUtils() {
    }

    /**
     * Whether the activity offers page configuration items (its own or its fragment's).
     */
    public static boolean hasConfigItems(Activity activity) {
        return activity instanceof ConfigMenuSupport && ((ConfigMenuSupport) activity).configItemsPresent();
    }
}
