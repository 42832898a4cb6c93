package atws.shared.activity.orders;

import android.os.Bundle;
import android.view.View;

import atws.activity.base.BaseFragment;
import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.base.BaseSubscription;

import orders.OrderDetail;

/**
 * A fragment about the orders of one contract (entering one, or listing them).
 */
public abstract class ContractOrdersFragment<T extends BaseSubscription> extends BaseFragment<T> {

    /**
     * Which activity states the fragment reacts to.
     */
    public abstract ActivityStateMask activityStateMask();

    public abstract boolean activitySupportsWideScreen();

    /**
     * The user navigated into (forward) or back out of a child screen.
     */
    public abstract void childNavigation(boolean forward);

    /**
     * The id of the list (of orders) the fragment shows.
     */
    public abstract int listId();

    /**
     * Tells the root container that the orders changed, when it needs to know.
     */
    public abstract void notifyRootContainerIfNeeded();

    /**
     * Opens the order edit screen for the order (with the given size).
     */
    public abstract void openOrderEditActivity(OrderDetail order, Double orderSize);

    /**
     * The contract's orders changed: the fragment shows them again. Nothing by default.
     */
    public void updateContactOrders() {
    }

    /**
     * Hook; nothing by default. Order fragments build their views without JSON, so the hook
     * throws no JSONException here.
     */
    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
    }
}
