package atws.activity.booktrader;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The book trader order entry screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class BookTraderOrderEntryActivity extends BaseActivity<BaseSubscription> {
}
