package atws.activity.orders.oca;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The one cancels another order screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class OneCancelsAnotherOrderActivity extends BaseActivity<BaseSubscription> {
}
