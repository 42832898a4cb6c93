package atws.activity.futuredelivery;

import atws.activity.melneno.restapiwebapp.RestWebAppActivity;

/**
 * The delivery intent screen that the navigator's class registry names (Settings, trading, "Delivery
 * intent"): hosts DeliveryIntentFragment, the physical-delivery web app.
 */
public class DeliveryIntentActivity extends RestWebAppActivity<DeliveryIntentFragment> {

    @Override
    public DeliveryIntentFragment createFragment() {
        DeliveryIntentFragment fragment = new DeliveryIntentFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
