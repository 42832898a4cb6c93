package atws.shared.fyi;

import android.app.Activity;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

/**
 * The screen that hosts the FYI settings: gives their views, the activity, the FYI subscription
 * that holds the settings data, and the setting to scroll to.
 */
public interface FyiFragmentHost extends FyiDisclaimerFragment.DisclaimerHost {
    View requireViewById(int id);

    View findViewById(int id);

    Activity activity();

    ActivityResultLauncher registerForActivityResult(ActivityResultCallback<ActivityResult> callback);

    /** The type code of the setting to scroll to, or null. */
    String settingCodeForScroll();

    void scrollTo(int y);

    FyiSubscription fyiSubscription();
}
