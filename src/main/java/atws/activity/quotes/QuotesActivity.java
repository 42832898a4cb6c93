package atws.activity.quotes;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The quotes screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class QuotesActivity extends BaseActivity<BaseSubscription> {
}
