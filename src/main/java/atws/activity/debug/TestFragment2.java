package atws.activity.debug;

import atws.activity.base.BaseFragment;
import atws.shared.activity.base.BaseSubscription;

/**
 * The debug screen's second test page. Shortest form: the page's own content is not part of this build, so
 * it shows only its tab.
 */
public class TestFragment2 extends BaseFragment<BaseSubscription> {

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return BaseSubscription.EMPTY;
    }

    @Override
    public String toString() {
        return "Test 2";
    }
}
