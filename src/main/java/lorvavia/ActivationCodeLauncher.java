package lorvavia;

import android.app.Activity;
import android.content.Intent;

import atws.activity.lorvavia.enableuser.LorvaViaEnableUserActivity;

/**
 * Starts the screen that generates an activation code for the key app.
 */
public final class ActivationCodeLauncher {
    public static final String EXTRA_GENERATE_CODE = "atws.lorvavia.generate_code";

    private ActivationCodeLauncher() {
    }

    public static Intent createIntent(Activity activity) {
        return new Intent(activity, LorvaViaEnableUserActivity.class).putExtra(EXTRA_GENERATE_CODE, true);
    }
}
