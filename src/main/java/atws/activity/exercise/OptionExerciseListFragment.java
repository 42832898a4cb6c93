package atws.activity.exercise;

import atws.activity.base.BaseFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.ConfigMenuSupport;

/**
 * The option exercise list screen content. Shortest form: the screen's own content is not part of this build,
 * so it has no data and no configuration items of its own.
 */
public class OptionExerciseListFragment extends BaseFragment<BaseSubscription> implements ConfigMenuSupport {

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return BaseSubscription.EMPTY;
    }
}
