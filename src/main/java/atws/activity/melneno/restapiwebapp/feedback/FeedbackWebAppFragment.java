package atws.activity.melneno.restapiwebapp.feedback;

import atws.activity.melneno.restapiwebapp.RestWebAppFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.WebAppParams;

import feedback.FeedbackWebAppSubscription;

import melneno.WebAppType;

/**
 * The feedback web app (RestWebAppType.CES_and_RATING2, type "general"): the user's feedback,
 * with a log upload when the page asks for one.
 */
public class FeedbackWebAppFragment extends RestWebAppFragment<FeedbackWebAppSubscription> {

    @Override
    public FeedbackWebAppSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, WebAppParams initData) {
        return new FeedbackWebAppSubscription(key, initData);
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public String loggerName() {
        return "FeedbackWebAppFragment";
    }
}
