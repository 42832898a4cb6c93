package atws.impact.options;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The impact option expiration screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class ImpactOptionExpirationActivity extends BaseActivity<BaseSubscription> {
}
