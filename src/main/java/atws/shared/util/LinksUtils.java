package atws.shared.util;

import android.app.Activity;

import atws.shared.dialogs.NavigationHolder;
import atws.shared.persistent.PersistentSettings2;

/**
 * Opens the web pages the app links to (support ...).
 */
public final class LinksUtils {

    private LinksUtils() {
    }

    /** Opens the support page (setting SUPPORT_URL) over the current screen. */
    public static void openSupportPage() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        String url = settings == null ? null : settings.getString("SUPPORT_URL", null);
        Activity a = NavigationHolder.getCurrentActivity();
        if (url != null && a != null) {
            BaseUIUtil.openUrl(a, url);
        }
    }
}
