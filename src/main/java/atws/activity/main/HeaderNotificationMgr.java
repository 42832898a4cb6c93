package atws.activity.main;

import android.app.Activity;
import android.content.Intent;

import atws.activity.fyi.NotificationActivity;

/**
 * Handles a tap on the notification icon of a screen's header: opens the notifications screen on
 * the page of the source that has something to show.
 */
public final class HeaderNotificationMgr {

    public static final String NOTIFICATION_MODE_EXTRA = "atws.fyi.notification_mode";

    /**
     * Where the notifications come from.
     */
    public enum ClickSource {
        TwsPush,
        Bulletin,
        Fyi
    }

    private HeaderNotificationMgr() {
    }

    /**
     * Opens the notifications of the source; false when there is no screen to open them from.
     */
    public static boolean onHeaderClick(Activity activity, ClickSource source) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Intent intent = new Intent(activity, NotificationActivity.class);
        intent.putExtra(NOTIFICATION_MODE_EXTRA, source.name());
        activity.startActivity(intent);
        return true;
    }
}
