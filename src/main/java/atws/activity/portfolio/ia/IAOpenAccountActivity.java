package atws.activity.portfolio.ia;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The iaopen account screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class IAOpenAccountActivity extends BaseActivity<BaseSubscription> {
}
