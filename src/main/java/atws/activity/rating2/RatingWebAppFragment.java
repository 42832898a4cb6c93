package atws.activity.rating2;

import android.app.Activity;

import atws.activity.melneno.WebDrivenFragment;
import atws.activity.melneno.restapiwebapp.RestWebAppFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.WebAppParams;

import melneno.WebAppType;

import rating.RatingWebAppSubscription;

/**
 * The rating web app (RestWebAppType.CES_and_RATING2, type "requestRating") in its sheet, the
 * screen RatingWebAppActivity: the web app closes the sheet when the rating is done.
 */
public class RatingWebAppFragment extends RestWebAppFragment<RatingWebAppSubscription> implements WebDrivenFragment.WebAppBottomSheetHost {

    /** The argument with the trigger of the rating wizard. */
    public static final String TRIGGER = "atws.rating.trigger";

    @Override
    public RatingWebAppSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, WebAppParams initData) {
        RatingWebAppSubscription subscription = new RatingWebAppSubscription(key);
        subscription.setTrigger(getArguments() != null ? getArguments().getString(TRIGGER) : null);
        return subscription;
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public void dismissWebAppBottomSheet() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /** The sheet may be closed by a touch outside it (the page could not load). */
    public void setBottomSheetCancelable() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setFinishOnTouchOutside(true);
        }
    }

    @Override
    public String loggerName() {
        return "RatingWebAppFragment";
    }
}
