package atws.impact.fyi;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The impact notification screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class ImpactNotificationActivity extends BaseActivity<BaseSubscription> {
}
