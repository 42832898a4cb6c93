package atws.activity.alerts;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The alert edit screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class AlertEditActivity extends BaseActivity<BaseSubscription> {
}
