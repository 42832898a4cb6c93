package atws.activity.debug;

import atws.activity.base.BaseFragment;
import atws.shared.activity.base.BaseSubscription;

/**
 * The test root screen that the navigator's class registry names. Shortest form: the screen's
 * own content is not part of this build, so it has no data of its own.
 */
public class TestFragment extends BaseFragment<BaseSubscription> {

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return BaseSubscription.EMPTY;
    }

    @Override
    public String toString() {
        return "Test";
    }
}
