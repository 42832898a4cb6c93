package atws.activity.recurringinvesttment;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The recurring investment create screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class RecurringInvestmentCreateActivity extends BaseActivity<BaseSubscription> {
}
