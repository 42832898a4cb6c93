package atws.activity.portfolio;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import ssoserver.SsoAction;

/**
 * Opens a page of the client portal through single sign-on. The sign-on itself is an outside
 * service; this build opens the given screen with the action (its name and parameters) as extra.
 */
public final class SsoLauncher {
    public static final SsoLauncher INSTANCE = new SsoLauncher();
    public static final String SSO_ACTION_EXTRA = "atws.sso.action";

    private SsoLauncher() {
    }

    public void open(FragmentActivity activity, SsoAction action, Class fallbackActivity) {
        if (activity == null || fallbackActivity == null) {
            return;
        }
        Intent intent = new Intent(activity, fallbackActivity);
        intent.putExtra(SSO_ACTION_EXTRA, String.valueOf(action));
        activity.startActivity(intent);
    }
}
