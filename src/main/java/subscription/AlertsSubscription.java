/*
 * Ties the alerts list screen to an AlertsService. Subscribing and unsubscribing forward to the
 * service and log the event, and releasing a fragment releases the service before the parent
 * release runs. Binding casts the fragment to AlertsListFragment to bind or unbind its table. The
 * model is a plain SubscriptionModel, built by CoreSubscription's constructor.
 */
package subscription;

import atws.activity.alerts.AlertsListFragment;
import atws.activity.base.BaseFragment2;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;

import app.bridge.ActiveSubscription;

import logic.AlertsService;
import logic.CryptoUtils;
import logic.SubscriptionModel;

import utils.Logger2;

public class AlertsSubscription extends CoreSubscription implements CryptoUtils {
    public AlertsService alertsService;

    public AlertsSubscription(AlertsService alertsService, BaseSubscription.SubscriptionKey key) {
        super(key);
        ActiveSubscription.register(this);
        this.alertsService = alertsService;
    }

    @Override
    public SubscriptionModel createModel(ActivityHolder context) {
        return new SubscriptionModel(context);
    }

    public AlertsService getAlertsService() {
        return alertsService;
    }

    @Override
    public void release(BaseFragment2 fragment) {
        // The service is released before the parent's release of the fragment.
        alertsService.release();
        super.release(fragment);
    }

    @Override
    public void onSubscribe() {
        alertsService.subscribe();
        Logger2.log("Alerts subscribed", true);
    }

    @Override
    public void onUnsubscribe() {
        alertsService.unsubscribe();
        Logger2.log("Alerts unsubscribed", true);
    }

    /**
     * Any fragment that is not an AlertsListFragment fails here with ClassCastException; unbind
     * has the same rule.
     */
    @Override
    public void bind(BaseFragment2 fragment) {
        ((AlertsListFragment)fragment).bindTable();
    }

    @Override
    public void unbind(BaseFragment2 fragment) {
        ((AlertsListFragment)fragment).unbindTable();
    }
}
