package atws.activity.screeners;

import atws.activity.base.BaseFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.ConfigMenuSupport;

/**
 * The screeners screen content. Shortest form: the screen's own content is not part of this build,
 * so it has no data and no configuration items of its own.
 */
public class ScreenersFragment extends BaseFragment<BaseSubscription> implements ConfigMenuSupport {

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return BaseSubscription.EMPTY;
    }
}
