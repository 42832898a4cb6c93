package atws.impact.explore;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The explore web app screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class ExploreWebAppActivity extends BaseActivity<BaseSubscription> {
}
