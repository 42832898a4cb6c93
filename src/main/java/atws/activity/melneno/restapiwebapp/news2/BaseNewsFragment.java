package atws.activity.melneno.restapiwebapp.news2;

import android.app.Activity;

import app.melneno.news.NewsWebAppSubscription;
import app.news.ImpactNewsSubscription;
import atws.activity.base.BaseActivity;
import atws.activity.melneno.restapiwebapp.RestWebAppActivity;
import atws.activity.melneno.restapiwebapp.RestWebAppFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.WebAppParams;

import melneno.WebAppType;

/**
 * The news web app (RestWebAppType.SEARCHABLE_NEWS, signed in with SSO): the page the server's link names.
 */
public abstract class BaseNewsFragment extends RestWebAppFragment<NewsWebAppSubscription> {

    @Override
    public NewsWebAppSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, WebAppParams initData) {
        return new ImpactNewsSubscription(key, initData);
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    /** The page asked for the app's feedback: the screen's feedback logic takes it. */
    public void invokeNativeFeedback() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity<?>) activity).getOrCreateFeedbackLogic().submit("News");
        }
    }

    /** Whether the news is the screen's navigation root: shown as a root screen, not in its own activity. */
    public boolean isNavigationRoot() {
        Activity activity = getActivity();
        return !(activity instanceof RestWebAppActivity) || ((RestWebAppActivity<?>) activity).isNavigationRoot();
    }

    /** The web app is done as a navigation root: the screen goes back or confirms leaving. */
    public void onFinishWebApp() {
        Activity activity = getActivity();
        if (activity instanceof RestWebAppActivity) {
            ((RestWebAppActivity<?>) activity).finishWebAppActivity();
        }
    }

    /** The page's address changed: the screen's title follows its init data again. */
    public void updateTitle() {
        Activity activity = getActivity();
        if (activity instanceof RestWebAppActivity) {
            ((RestWebAppActivity<?>) activity).setupTitle();
        }
    }
}
