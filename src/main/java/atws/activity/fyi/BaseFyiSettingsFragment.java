package atws.activity.fyi;

import android.os.Bundle;

/**
 * Base of the FYI settings page. scrollBundle gives the arguments that open the page scrolled to
 * the setting of one notification type.
 */
public abstract class BaseFyiSettingsFragment {
    public static final String SCROLL_TO_EXTRA = "atws.fyi.settings.scrollTo";

    public static Bundle scrollBundle(String notificationType) {
        Bundle bundle = new Bundle();
        bundle.putString(SCROLL_TO_EXTRA, notificationType);
        return bundle;
    }
}
