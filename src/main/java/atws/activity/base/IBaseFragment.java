package atws.activity.base;

import atws.shared.activity.base.BaseSubscription;

/**
 * A fragment of the program: a BaseFragment2 that has a subscription (found again by its key after
 * re-creation).
 */
public interface IBaseFragment extends BaseFragment2 {

    BaseSubscription.SubscriptionKey createSubscriptionKey();

    String loggerName();
}
