package utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import atws.shared.dialogs.NavigationHolder;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Sends in-app broadcasts (e.g. "atws.LOGGED_IN") to the receivers registered with the local
 * broadcast manager. As a lifecycle observer it hands the given actions to its callback while its
 * owner lives (from onCreate to onDestroy).
 */
public final class TwsLocalBroadcastObserver implements DefaultLifecycleObserver {
    private final List<String> m_actions;
    private final Function2<Context, Intent, Unit> m_callback;
    private final BroadcastReceiver m_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            m_callback.invoke(context, intent);
        }
    };

    public TwsLocalBroadcastObserver(List<String> actions, Function2<Context, Intent, Unit> callback) {
        m_actions = actions;
        m_callback = callback;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        Application app = NavigationHolder.getAppServices().getApplication();
        if (app == null) {
            Logger2.warning("TwsLocalBroadcastObserver: no application to receive " + m_actions);
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : m_actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(m_receiver, filter);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        Application app = NavigationHolder.getAppServices().getApplication();
        if (app != null) {
            LocalBroadcastManager.getInstance(app).unregisterReceiver(m_receiver);
        }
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
