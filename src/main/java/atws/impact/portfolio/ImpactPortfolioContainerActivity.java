package atws.impact.portfolio;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The impact portfolio container screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class ImpactPortfolioContainerActivity extends BaseActivity<BaseSubscription> {
}
