package atws.shared.activity.base;

import android.app.Activity;
import android.content.Intent;

import atws.shared.dialogs.NavigationHolder;

/**
 * Opens screens the connection layer asks for.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    /**
     * Asks the user for the password again (a live login needs it): opens the full-access login on
     * the given screen; nothing when there is no screen.
     */
    public static void showPasswordPrompt(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Class loginClass = NavigationHolder.getWebNavigation().getFullAccessLoginActivityClass();
        activity.runOnUiThread(() -> activity.startActivity(new Intent(activity, loginClass)));
    }
}
