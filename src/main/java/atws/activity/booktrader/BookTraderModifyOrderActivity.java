package atws.activity.booktrader;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The book trader modify order screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class BookTraderModifyOrderActivity extends BaseActivity<BaseSubscription> {
}
