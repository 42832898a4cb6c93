package atws.activity.ibbot;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The ibbot screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class IBBotActivity extends BaseActivity<BaseSubscription> {
}
