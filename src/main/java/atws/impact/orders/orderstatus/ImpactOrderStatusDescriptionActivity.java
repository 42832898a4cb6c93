package atws.impact.orders.orderstatus;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The order status description screen of the Impact ticket (the status info icon opens it). Shortest form: the
 * screen's own content is not part of this build.
 */
public class ImpactOrderStatusDescriptionActivity extends BaseActivity<BaseSubscription> {
}
