package utils;

import android.app.Activity;
import android.content.Intent;

import atws.shared.dialogs.NavigationHolder;
import atws.shared.util.WebAppInitParser;
import atws.shared.web.WebAppParams;

import control.WebAppCommand;

/**
 * Opens a web app by its command name in the navigator's gen2 web view screen, over the current
 * screen, with the command as the page's relative url and the given title.
 */
public final class WebAppLauncher {

    private static final WebAppLauncher INSTANCE = new WebAppLauncher();

    private WebAppLauncher() {
    }

    public static WebAppLauncher instance() {
        return INSTANCE;
    }

    public void open(WebAppCommand command, String title) {
        Activity activity = NavigationHolder.currentActivity();
        if (activity == null) {
            Logger2.warning("WebAppLauncher: no screen to open " + command.name() + " from");
            return;
        }
        Intent intent = new Intent(activity, NavigationHolder.getWebNavigation().getGen2WebViewActivityClass());
        intent.putExtra(WebAppInitParser.PARAMS_EXTRA, new WebAppParams().setRelUrl(command.name()).setTitle(title));
        activity.startActivity(intent);
    }
}
