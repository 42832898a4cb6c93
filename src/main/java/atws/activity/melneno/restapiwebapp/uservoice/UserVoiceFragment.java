/*
 * Supplies the feedback forum page's subscription and marks the page as a REST API web app signed
 * in with SSO.
 */
package atws.activity.melneno.restapiwebapp.uservoice;

import app.webdriven.uservoice.UserVoiceSubscription;

import atws.activity.melneno.restapiwebapp.RestWebAppFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.WebAppParams;

import melneno.WebAppType;

/**
 * The user voice (feedback forum) page (RestWebAppType.CES_and_RATING2, page "userVoice").
 */
public class UserVoiceFragment extends RestWebAppFragment<UserVoiceSubscription> {

    @Override
    public UserVoiceSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, WebAppParams initData) {
        // Unlike the tax optimizer page, this subscription gets no account, only its key and the
        // init data.
        return new UserVoiceSubscription(key, initData);
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public String loggerName() {
        return "UserVoiceFragment";
    }
}
