/*
 * Collects toasts from any caller and shows them as snackbars on the UI thread once the host has
 * an AsyncPageHost activity that allows toasts and the session is logged in; until then they stay
 * queued under the toasts lock.
 */
package atws.shared.app;

import android.app.Activity;

import async.ToastHandler;

import atws.activity.base.AsyncPageHost;

import control.AppController;

import asyncui.AsyncToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AsyncToastHandler implements ToastHandler {

    public final List toasts = new ArrayList();
    public final AppHost host;

    public AsyncToastHandler(AppHost host) {
        this.host = host;
    }

    @Override public void enqueueToast(AsyncToast toast) {
        synchronized (toasts) {
            toasts.add(toast);
        }

        scheduleToasts();
    }

    /**
     * The whole queue is shown in order and then emptied; if the activity does not allow toasts
     * nothing is shown and nothing is removed.
     */
    @Override public void showToasts(Activity activity) {
        if (activity instanceof AsyncPageHost && ((AsyncPageHost)activity).allowAsyncToast()) {
            synchronized (toasts) {
                for (Iterator iter = toasts.iterator(); iter.hasNext(); )
                    ((AsyncPageHost)activity).showAsyncToastSnackbar((AsyncToast)iter.next());
                toasts.clear();
            }
        }
    }

    /**
     * The pass posted after clearing finds an empty queue and shows nothing.
     */
    @Override public void clear() {
        synchronized (toasts) {
            toasts.clear();
        }

        scheduleToasts();
    }

    public final void scheduleToasts() {
        host.postToUi(new Runnable() {
            @Override public void run() {
                showPendingToasts();
            }
        });
    }

    public final void showPendingToasts() {
        if (host.activity() != null && AppController.getInstance().getSessionConfig().isLoggedIn()) {
            showToasts(host.activity());
        }
    }
}
