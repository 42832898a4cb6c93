package atws.activity.portfolio;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The portfolio container screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class PortfolioContainerActivity extends BaseActivity<BaseSubscription> {
}
