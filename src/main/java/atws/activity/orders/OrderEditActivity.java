package atws.activity.orders;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The order edit screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class OrderEditActivity extends BaseActivity<BaseSubscription> {
}
