/*
 * Shows the carbon offsets web page through the REST web app fragment. It supplies its
 * subscription, the SSO REST web app type and a logger name.
 */
package atws.impact.carbonoffsets;

import atws.activity.melneno.restapiwebapp.RestWebAppFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.WebAppParams;

import carbon.CarbonOffsetsWebAppSubscription;

import control.AppController;

import melneno.WebAppType;

/**
 * The carbon offsets page (RestWebAppType.CARBON_OFFSETS) of the selected account.
 */
public class CarbonOffsetsWebAppFragment extends RestWebAppFragment<CarbonOffsetsWebAppSubscription> {

    @Override
    public CarbonOffsetsWebAppSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, WebAppParams initData) {
        // The selected account is read once, when the subscription is created.
        return new CarbonOffsetsWebAppSubscription(key, initData, AppController.getInstance().getSelectedAccount());
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public String loggerName() {
        return "CarbonOffsetsWebAppFragment";
    }
}
