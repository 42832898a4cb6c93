/*
 * Fits the gen2 web view into RestWebAppFragment by supplying three things: the subscription built
 * from the key and init data, the RestApi web app type, and the name its logger uses.
 */
package atws.activity.melneno.restapiwebapp.am;

import atws.activity.melneno.restapiwebapp.RestWebAppFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.WebAppParams;

import melneno.WebAppType;

/**
 * The gen2 web view: loads the page its start parameters (extra "atws.activity.webapp.url.data")
 * name through Gen2WebViewSubscription.
 */
public class Gen2WebViewFragment extends RestWebAppFragment<Gen2WebViewSubscription> {

    /**
     * Each call returns a new Gen2WebViewSubscription for the given key and init data.
     */
    @Override
    public Gen2WebViewSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, WebAppParams initData) {
        return new Gen2WebViewSubscription(key, initData);
    }

    /**
     * RestApi, where the feedback fragment returns RestApi_SSO.
     */
    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi;
    }

    @Override
    public String loggerName() {
        return "Gen2WebViewFragment";
    }
}
