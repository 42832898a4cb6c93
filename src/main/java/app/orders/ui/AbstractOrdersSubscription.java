package app.orders.ui;

import account.Account;
import account.AccountSelectionListener;

import atws.activity.base.BaseFragment2;
import atws.activity.trades.BaseTradesFragment;
import atws.activity.trades.TradesDataSource;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;

import control.AppController;

import ordermodel.OrderFilter;

/**
 * Common base for order lists: it keeps the current filter and refreshes when the selected account
 * changes.
 */
public abstract class AbstractOrdersSubscription extends ActivityHolder implements TradesDataSource {
    public OrderFilter filter;
    public final AccountSelectionListener accountListener;
    private boolean m_needsResubscribe;

    public AbstractOrdersSubscription(BaseSubscription.SubscriptionKey subscriptionKey) {
        super(subscriptionKey);
        // Kept in a field so the same listener instance is both added and removed. A fresh lambda
        // would not match on removal.
        this.accountListener = selected -> onAccountUpdate(selected);
    }

    /**
     * The account itself is not used; any change just triggers a refresh.
     */
    private void onAccountUpdate(Account account) {
        requestRefresh();
    }

    /** The fragment the list is shown in, or null. */
    public BaseFragment2 getBaseFragment() {
        return fragment();
    }

    public boolean isSubscribed() {
        return subscribed();
    }

    /** Marks the list to be asked for again when it starts next (onStart). */
    public void setNeedsResubscribe(boolean needsResubscribe) {
        m_needsResubscribe = needsResubscribe;
    }

    /** Asks for the list again (a new filter or account): its request stops and starts again. */
    public void resubscribe() {
        m_needsResubscribe = false;
        onStop();
        onStart();
    }

    /** The list is asked for again now when it is shown, else when it starts next. */
    public void requestRefresh() {
        if (isSubscribed()) {
            resubscribe();
        } else {
            setNeedsResubscribe(true);
        }
    }

    public OrderFilter getFilter() {
        return this.filter;
    }

    /**
     * Stores the filter only. The caller must refresh if needed.
     */
    public void applyFilter(OrderFilter orderFilter) {
        this.filter = orderFilter;
    }

    @Override
    public void subscribe() {
        super.subscribe();
        AppController.getInstance().addAccountListener(this.accountListener);
        BaseFragment2 fragment = fragment();
        // Trade push ads are refreshed only when the attached fragment is a trades fragment.
        if (fragment instanceof BaseTradesFragment) {
            ((BaseTradesFragment) fragment).refreshTradePushAds();
        }
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        AppController.getInstance().removeAccountListener(this.accountListener);
    }
}
