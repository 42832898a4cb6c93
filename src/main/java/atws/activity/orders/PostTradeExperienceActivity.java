package atws.activity.orders;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The post trade experience screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class PostTradeExperienceActivity extends BaseActivity<BaseSubscription> {
}
