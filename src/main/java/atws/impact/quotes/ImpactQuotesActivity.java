package atws.impact.quotes;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The impact quotes screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class ImpactQuotesActivity extends BaseActivity<BaseSubscription> {
}
