package atws.shared.ui.component;

import android.app.Activity;
import android.content.Context;

import atws.shared.util.BaseUIUtil;

/**
 * Help for the user: a help text shown in a message dialog, or a help page opened by address.
 * Pages of the authentication app ("authapp://page") are its pages among the app's help assets.
 */
public final class HelpNavigator {
    public static final String AUTH_APP_SCHEME = "authapp://";
    public static final String HELP_ASSETS = "file:///android_asset/help/";

    private HelpNavigator() {
    }

    /** Shows the help text in a message dialog over the activity. */
    public static void openHelp(Activity activity, String text) {
        if (BaseUIUtil.isAvailable(activity) && text != null) {
            BaseUIUtil.createMessageDialog(activity, text, null).show();
        }
    }

    /** Opens the help page at the address. */
    public static void open(Context context, String url) {
        BaseUIUtil.openUrl(context, resolve(url));
    }

    /** The address to open for a help address: authapp:// pages resolve to the help assets. */
    public static String resolve(String url) {
        if (url != null && url.startsWith(AUTH_APP_SCHEME)) {
            return HELP_ASSETS + url.substring(AUTH_APP_SCHEME.length());
        }
        return url;
    }
}
