package atws.activity.fyi;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The notification screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class NotificationActivity extends BaseActivity<BaseSubscription> {
}
