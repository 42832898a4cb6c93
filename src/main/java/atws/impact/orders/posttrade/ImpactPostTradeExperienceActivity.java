package atws.impact.orders.posttrade;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The impact post trade experience screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class ImpactPostTradeExperienceActivity extends BaseActivity<BaseSubscription> {
}
