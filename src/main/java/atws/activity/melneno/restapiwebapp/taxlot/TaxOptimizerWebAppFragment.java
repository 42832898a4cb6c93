/*
 * Supplies the tax optimizer page's subscription, which is built from the init data and the
 * account currently selected in the app controller, and marks the page as a REST API web app
 * signed in with SSO.
 */
package atws.activity.melneno.restapiwebapp.taxlot;

import atws.activity.melneno.restapiwebapp.RestWebAppFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.WebAppParams;

import control.AppController;

import melneno.WebAppType;

/**
 * The tax optimizer page (RestWebAppType.TAX_OPTIMIZER) of the selected account; no account chooser.
 */
public class TaxOptimizerWebAppFragment extends RestWebAppFragment<TaxOptimizerWebAppSubscription> {

    @Override
    public TaxOptimizerWebAppSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, WebAppParams initData) {
        // The account is read from the app controller's current selection when the subscription is
        // created.
        return new TaxOptimizerWebAppSubscription(key, initData, AppController.getInstance().getSelectedAccount(), false);
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public String loggerName() {
        return "TaxOptimizerWebAppFragment";
    }
}
