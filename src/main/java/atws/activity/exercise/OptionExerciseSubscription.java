package atws.activity.exercise;

import atws.activity.melneno.restapiwebapp.RestWebAppInitLogic;
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription;
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.WebAppParams;

import melneno.RestWebAppType;

/**
 * The option exercise web app: loaded from the server's OPTION_EXERCISE link, with the start
 * parameters (the option's name as the "name" query parameter) that the screen was opened with.
 */
public class OptionExerciseSubscription extends RestWebAppSubscription {

    public OptionExerciseSubscription(BaseSubscription.SubscriptionKey key, WebAppParams params) {
        super(key, params);
    }

    @Override
    public RestWebAppUrlLogic createUrlLogic() {
        return new RestWebAppInitLogic(this, RestWebAppType.OPTION_EXERCISE, webAppConfig) {
        };
    }
}
