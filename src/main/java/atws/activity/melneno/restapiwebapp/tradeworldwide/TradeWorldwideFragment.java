package atws.activity.melneno.restapiwebapp.tradeworldwide;

import android.app.Activity;

import atws.activity.melneno.restapiwebapp.RestWebAppFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.WebAppParams;

import melneno.WebAppType;
import melneno.tradeworldwide.TradeWorldwideSubscription;

/**
 * The Trade Worldwide page (RestWebAppType.TRADE_WORLDWIDE, signed in with SSO).
 */
public class TradeWorldwideFragment extends RestWebAppFragment<TradeWorldwideSubscription> {

    @Override
    public TradeWorldwideSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, WebAppParams initData) {
        return new TradeWorldwideSubscription(key, initData);
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    /**
     * The page is a leaf screen: its host activity is no navigation root.
     */
    public boolean isNavigationRoot() {
        Activity activity = getActivity();
        return activity instanceof TradeWorldwideActivity && ((TradeWorldwideActivity) activity).isNavigationRoot();
    }

    /**
     * The web app is done as a navigation root: the screen goes back or confirms leaving.
     */
    public void onFinishWebApp() {
        Activity activity = getActivity();
        if (activity instanceof TradeWorldwideActivity) {
            ((TradeWorldwideActivity) activity).finishWebAppActivity();
        }
    }

    @Override
    public String loggerName() {
        return "TradeWorldwideFragment";
    }
}
