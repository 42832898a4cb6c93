package atws.activity.futuredelivery;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The delivery intent screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class DeliveryIntentActivity extends BaseActivity<BaseSubscription> {
}
