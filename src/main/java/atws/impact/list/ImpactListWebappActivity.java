package atws.impact.list;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The impact list webapp screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class ImpactListWebappActivity extends BaseActivity<BaseSubscription> {
}
