package app.orders.ui2;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import atws.impact.promo.ImpactPromoWebAppType;

import control.AppController;

import utils.Logger2;

/**
 * Decides which options promo an Impact user gets and shows it. Without the options permission
 * the user is asked to request it, or, once asked, told that the request is pending; with it, the
 * trading-mode selector follows. The sheets themselves are shown by the presenter that the start
 * installs (setPresenter: impact.promo.ImpactPromoBottomSheet).
 */
public final class ImpactPromoManager {
    public static final ImpactPromoManager INSTANCE = new ImpactPromoManager();

    /**
     * Shows the promo sheets; installed by the Impact UI.
     */
    public interface Presenter {
        void showPromo(FragmentManager fragmentManager, ImpactPromoWebAppType type);

        void showModeSelector(FragmentManager fragmentManager);
    }

    /**
     * What to run for each outcome of showIfNeeded.
     */
    public static final class Callbacks {
        public final Runnable requestPermission;
        public final Runnable permissionPending;
        public final Runnable permitted;

        public Callbacks(Runnable requestPermission, Runnable permissionPending, Runnable permitted) {
            this.requestPermission = requestPermission;
            this.permissionPending = permissionPending;
            this.permitted = permitted;
        }
    }

    private static volatile Presenter s_presenter;
    /**
     * Set once the request promo was shown in this session: the next check reports the request as
     * pending until the permission arrives.
     */
    private static volatile boolean s_permissionRequested;

    private ImpactPromoManager() {
    }

    public static void setPresenter(Presenter presenter) {
        s_presenter = presenter;
    }

    /**
     * Runs the callback for the user's options permission state.
     */
    public void showIfNeeded(Activity activity, Callbacks callbacks) {
        // the session's options permission, as the server granted it at login (feature "options")
        boolean permitted = AppController.getInstance().allowedFeatures().isOptionsEnabled();
        if (permitted) {
            s_permissionRequested = false;
            callbacks.permitted.run();
        } else if (s_permissionRequested) {
            callbacks.permissionPending.run();
        } else {
            callbacks.requestPermission.run();
        }
    }

    public static void showPromo(FragmentManager fragmentManager, ImpactPromoWebAppType type) {
        if (type == ImpactPromoWebAppType.OPTIONS_REQUEST) {
            s_permissionRequested = true;
        }
        Presenter presenter = s_presenter;
        if (presenter != null) {
            presenter.showPromo(fragmentManager, type);
        } else {
            Logger2.error("ImpactPromoManager.showPromo: no presenter for " + type);
        }
    }

    public static void showModeSelector(FragmentManager fragmentManager) {
        Presenter presenter = s_presenter;
        if (presenter != null) {
            presenter.showModeSelector(fragmentManager);
        } else {
            Logger2.error("ImpactPromoManager.showModeSelector: no presenter");
        }
    }
}
