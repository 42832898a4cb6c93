package utils;

import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import atws.shared.dialogs.NavigationHolder;

/**
 * Sends in-app broadcasts (e.g. "atws.LOGGED_IN") to the receivers registered with the local
 * broadcast manager.
 */
public final class TwsLocalBroadcastObserver {
    private TwsLocalBroadcastObserver() {
    }

    public static boolean send(String action) {
        Application app = NavigationHolder.getAppServices().getApplication();
        if (app == null) {
            Logger2.warning("TwsLocalBroadcastObserver: no application to send " + action);
            return false;
        }
        return LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action));
    }
}
