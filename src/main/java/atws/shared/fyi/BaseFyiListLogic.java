package atws.shared.fyi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Base of the FYI list logic. Reads what an intent that opens the FYI list carries.
 */
public abstract class BaseFyiListLogic {
    /**
     * The extra naming the notification page an intent opens.
     */
    public static final String NOTIFICATION_MODE_EXTRA = "atws.fyi.notification_mode";

    /**
     * True when the extras are those of an intent that opens the FYI page.
     */
    public static boolean isFyiIntent(Bundle extras) {
        return extras != null && NotificationMode.FYI.codeName().equals(extras.getString(NOTIFICATION_MODE_EXTRA));
    }

    /**
     * The url that the activity's intent carries as its data, or null.
     */
    public static String getRedirectUrl(Activity activity) {
        Intent intent = activity.getIntent();
        Uri data = intent != null ? intent.getData() : null;
        return data != null ? data.toString() : null;
    }
}
