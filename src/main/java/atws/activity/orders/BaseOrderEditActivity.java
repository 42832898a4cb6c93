package atws.activity.orders;

import atws.activity.base.BaseFragment2;
import atws.activity.base.BaseSingleFragmentActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * An order entry screen: hosts the order edit fragment F, whose subscription S carries the order.
 */
public abstract class BaseOrderEditActivity<S extends BaseSubscription, F extends BaseFragment2> extends BaseSingleFragmentActivity<F> {

    /**
     * The order screen starts (true) or ends (false) a navigation to a child screen.
     */
    public abstract void childNavigation(boolean start);

    /**
     * Opens the full contract search for the text typed in the order screen.
     */
    public abstract void invokeFullSearch(String searchString);

    /**
     * The id of the list the order was opened from; -1 for none.
     */
    public abstract int listId();
}
