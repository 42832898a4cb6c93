package atws.activity.futuredelivery;

import atws.activity.melneno.WebDrivenFragment;
import atws.shared.activity.base.BaseSubscription;

import delivery.DeliverySubscription;
import melneno.WebAppType;

/**
 * The physical-delivery web app (DeliverySubscription: the PHYSICAL_DELIVERY link's page, the
 * server's delivery pushes handed to it).
 */
public class DeliveryIntentFragment extends WebDrivenFragment<DeliverySubscription> {

    @Override
    public DeliverySubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... args) {
        return new DeliverySubscription(key);
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public String loggerName() {
        return "DeliveryIntentFragment";
    }
}
