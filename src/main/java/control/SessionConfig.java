package control;

import android.app.Activity;

import async.ToastHandler;
import async.WizardHandler;

import atws.activity.base.AsyncPageHost;

/**
 * Session settings granted by the server: whether region default watchlists may be created and
 * whether they are suppressed for this user. The controller's instance (AppController.getSessionConfig)
 * also tells the session's async page handlers (toasts, wizards) when a page may show what they hold.
 */
public final class SessionConfig {
    private final AppController m_controller;
    private volatile ToastHandler m_toastHandler;
    private volatile WizardHandler m_wizardHandler;

    SessionConfig(AppController controller) {
        m_controller = controller;
    }

    public static boolean allowsRegionDefaults() {
        return ControlState.flag("region_defaults");
    }

    public static boolean suppressesRegionDefaults() {
        return ControlState.flag("suppress_region_defaults");
    }

    public boolean isLoggedIn() {
        return m_controller.isLoggedIn();
    }

    /**
     * The handlers that hold the server's toasts and wizards until a page can show them.
     */
    public void setPageHandlers(ToastHandler toastHandler, WizardHandler wizardHandler) {
        m_toastHandler = toastHandler;
        m_wizardHandler = wizardHandler;
    }

    /**
     * A dialog over the host (a feature intro) was dismissed: the toasts and the wizard waiting
     * for a page are shown on it now, while logged in.
     */
    public void notifyDismissed(AsyncPageHost host) {
        if (!(host instanceof Activity) || !isLoggedIn()) {
            return;
        }
        Activity activity = (Activity) host;
        ToastHandler toasts = m_toastHandler;
        if (toasts != null) {
            toasts.showToasts(activity);
        }
        WizardHandler wizard = m_wizardHandler;
        if (wizard != null) {
            wizard.showWizard(activity);
        }
    }
}
