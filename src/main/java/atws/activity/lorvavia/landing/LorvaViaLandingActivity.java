package atws.activity.lorvavia.landing;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The lorva via landing screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class LorvaViaLandingActivity extends BaseActivity<BaseSubscription> {
}
