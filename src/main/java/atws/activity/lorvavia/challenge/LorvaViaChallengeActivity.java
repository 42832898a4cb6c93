package atws.activity.lorvavia.challenge;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The lorva via challenge screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class LorvaViaChallengeActivity extends BaseActivity<BaseSubscription> {
}
