package atws.activity.lorvavia.challenge;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The authenticator challenge (single instance) screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class LorvaViaChallengeActivitySingleInstance extends BaseActivity<BaseSubscription> {
}
