package x4;

import android.app.Activity;

import m7.ChartNavigator;

import ssoserver.SsoAction;

/**
 * Opens the Interactive Advisors page (the "interactive_advisors" SSO action).
 */
public final class InteractiveAdvisors {
    public static final SsoAction ACTION = new SsoAction("interactive_advisors");

    private InteractiveAdvisors() {
    }

    public static void open(Activity activity) {
        ChartNavigator.openSso(activity, ACTION);
    }
}
