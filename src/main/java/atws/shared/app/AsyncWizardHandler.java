/*
 * Keeps at most one pending wizard, with a newly enqueued one replacing any that was not yet
 * shown, and shows it from a UI-thread pass once the host activity is an AsyncPageHost that allows
 * wizards and the session is logged in.
 */
package atws.shared.app;

import android.app.Activity;

import async.WizardHandler;

import atws.activity.base.AsyncPageHost;

import control.AppController;

import asyncui.AsyncWizard;

public class AsyncWizardHandler implements WizardHandler {

    public AsyncWizard pendingWizard;
    public final AppHost host;

    public AsyncWizardHandler(AppHost host) {
        this.host = host;
    }

    @Override public void enqueueWizard(AsyncWizard wizard) {
        synchronized (this) {
            pendingWizard = wizard;
        }
        scheduleWizard();
    }

    /**
     * The pending wizard is read under the lock but shown outside it. Afterwards it is cleared
     * only if it is still the one shown, so a wizard enqueued in the meantime stays pending for
     * the next pass.
     */
    @Override public void showWizard(Activity activity) {
        if (activity instanceof AsyncPageHost) {
            AsyncPageHost host = (AsyncPageHost)activity;
            AsyncWizard wizard;
            synchronized (this) {
                wizard = pendingWizard;
            }
            if (host.allowAsyncWizard() && wizard != null) {
                host.showAsyncWizard(wizard);
                synchronized (this) {
                    if (pendingWizard == wizard) {
                        pendingWizard = null;
                    }
                }
            }
        }
    }

    public final void scheduleWizard() {
        host.postToUi(new Runnable() {
            @Override public void run() {
                showPendingWizard();
            }
        });
    }

    public final void showPendingWizard() {
        if (host.activity() != null && AppController.getInstance().getSessionConfig().isLoggedIn())
            showWizard(host.activity());
    }
}
