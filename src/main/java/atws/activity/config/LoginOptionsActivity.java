package atws.activity.config;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The login options screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class LoginOptionsActivity extends BaseActivity<BaseSubscription> {
}
