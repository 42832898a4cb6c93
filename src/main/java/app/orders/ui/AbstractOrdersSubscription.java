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
        AppController.getInstance().addAccountListener(this.accountListener);
        BaseFragment2 fragment = fragment();
        // Trade push ads are refreshed only when the attached fragment is a trades fragment.
        if (fragment instanceof BaseTradesFragment) {
            ((BaseTradesFragment) fragment).refreshTradePushAds();
        }
    }

    @Override
    public void unsubscribe() {
        AppController.getInstance().removeAccountListener(this.accountListener);
    }
}
