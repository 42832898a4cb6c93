package atws.activity.melneno.restapiwebapp.markets;

import atws.activity.base.BaseFragment;
import atws.shared.activity.base.BaseSubscription;

/**
 * The markets web app container root screen that the navigator's class registry names. Shortest form: the screen's
 * own content is not part of this build, so it has no data of its own.
 */
public class MarketsWebAppContainerFragment extends BaseFragment<BaseSubscription> {

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return BaseSubscription.EMPTY;
    }
}
