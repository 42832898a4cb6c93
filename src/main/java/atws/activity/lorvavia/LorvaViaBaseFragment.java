package atws.activity.lorvavia;

import atws.activity.base.BaseFragment;
import atws.shared.activity.base.BaseSubscription;

/**
 * The base of the IB Key pages that a controller shows in its host: they take their data from the
 * controller, so they have no subscription of their own.
 */
public class LorvaViaBaseFragment extends BaseFragment<BaseSubscription> {

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return BaseSubscription.EMPTY;
    }
}
