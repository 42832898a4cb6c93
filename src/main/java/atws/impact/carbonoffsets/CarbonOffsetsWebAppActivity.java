package atws.impact.carbonoffsets;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The carbon offsets web app screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class CarbonOffsetsWebAppActivity extends BaseActivity<BaseSubscription> {
}
