/*
 * Registers itself, then builds one FyiPagerLogic around itself in the constructor. Every refresh,
 * settings read and subscribe or unsubscribe call is handed straight to that logic. Activity
 * additionally requires the client to be in mobile-only mode.
 */
package atws.activity.fyi;

import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.BaseClient;
import atws.shared.fyi.FyiPagerLogic;
import atws.shared.fyi.FyiSubscriptionHost;

import app.bridge.ActiveSubscription;

/**
 * Subscription of the FYI pager; subscribing and updates are delegated to the shared pager logic.
 */
public class FyiPagerSubscription extends ActivityHolder implements FyiSubscriptionHost {
    public final FyiPagerLogic logic;

    public FyiPagerSubscription(BaseSubscription.SubscriptionKey subscription) {
        super(subscription);
        ActiveSubscription.register(this);
        // Built after registration, with this subscription as the logic's holder.
        logic = createLogic(this);
    }

    /**
     * Static factory that accepts any holder; the constructor passes this subscription.
     */
    public static FyiPagerLogic createLogic(ActivityHolder holder) {
        return new FyiPagerLogic(holder);
    }

    @Override
    public boolean isAccountChooserAllowed() {
        return false;
    }

    @Override
    public void refresh() {
        logic.refresh();
    }

    @Override
    public FyiPagerLogic.Settings getSettings() {
        return logic.getSettings();
    }

    @Override
    public boolean isSubscriptionActive() {
        return super.isSubscriptionActive() && BaseClient.getInstance().isMobileOnly();
    }

    @Override
    public void subscribe() {
        logic.subscribe();
    }

    @Override
    public void unsubscribe() {
        logic.unsubscribe();
    }
}
