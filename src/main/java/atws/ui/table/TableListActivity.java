package atws.ui.table;

import atws.activity.base.BaseFragment2;
import atws.activity.base.BaseSingleFragmentActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * A screen that shows a table (list) in the one fragment it hosts; T is the kind of subscription
 * the list screen works with.
 */
public abstract class TableListActivity<T extends BaseSubscription, F extends BaseFragment2> extends BaseSingleFragmentActivity<F> {
}
