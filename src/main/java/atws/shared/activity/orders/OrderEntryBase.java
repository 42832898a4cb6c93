/*
 * Base subscription logic for an order entry screen that hands most work to an AccountRepository
 * controller set by setController. Most of its methods forward to the controller behind a null
 * guard, so before a controller is set they do nothing or return null or false. It also owns two
 * optional periodic timers, an overnight schedule request, child subscriptions that are
 * unsubscribed with it, and account and recurring investment listeners that move to the UI thread.
 * The timers pause in onStop and resume when pending warnings are flushed. subscribeAccount and
 * unsubscribe add and remove the account listener as a pair.
 */
package atws.shared.activity.orders;

import account.Account;
import account.AccountListListener;

import atws.activity.orders.OvernightTradingScheduleResponse;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.recurringinvestment.RecurringInvestmentListener;

import chart.ChartDataSource;

import control.AppController;
import control.Contract;
import control.ControlState;
import control.Record;

import preview.CostStats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import messages.InvalidDataException;

import orders.Order;
import orders.OrderCancelListener;
import orders.OrderRequest;
import orders.OrderRulesResponse;
import orders.OrderRulesType;

public abstract class OrderEntryBase extends OrderSubscriptionLogic {
    public AccountRepository controller;
    /**
     * Created once by requestOvernightSchedule and cancelled in onStop. The field is not cleared
     * afterwards, so later requests only refresh the order.
     */
    public OvernightScheduleRequest overnightRequest;
    /**
     * Kept until flushPendingWarnings clears it.
     */
    public Runnable pendingAction;
    /**
     * Both timers stay null unless the periodic timer control is enabled, so every use checks for
     * null.
     */
    public PeriodicTimer primaryTimer;
    public PeriodicTimer secondaryTimer;
    /**
     * Children are added and subscribed by addSubscription and unsubscribed in unsubscribe, but
     * they are never removed from the list.
     */
    public final List<BaseSubscription> children = new ArrayList<>();
    /**
     * The callback may arrive off the UI thread, so it posts the work. The controller is read
     * inside the runnable, so it sees whatever controller is set when the work runs.
     */
    public final AccountListListener accountListener = new AccountListListener() {
        @Override
        public void onAccountListChanged() {
            BaseTwsPlatform.runOnUiThread(new Runnable() {
                public void run() {
                    notifyController();
                }
            });
        }

        private void notifyController() {
            if (getController(OrderEntryBase.this) != null) {
                OrderEntryBase.getController(OrderEntryBase.this).onAccountsListChanged();
            }
        }
    };
    /**
     * On update, the fragment's recurring investment ads are refreshed with the current record on
     * the UI thread. Nothing happens without a fragment, and the fragment is cast to
     * BaseOrderEditFragment.
     */
    public RecurringInvestmentListener recurringListener = new RecurringInvestmentListener() {
        @Override
        public void onUpdate() {
            BaseTwsPlatform.runOnUiThread(new Runnable() {
                public void run() {
                    refreshAds();
                }
            });
        }

        private void refreshAds() {
            BaseOrderEditFragment fragment = (BaseOrderEditFragment) fragment();
            if (fragment != null) {
                fragment.updateRecurringInvestmentAds(getRecord());
            }
        }
    };

    public OrderEntryBase(BaseSubscription.SubscriptionKey subscriptionKey) {
        super(subscriptionKey);
        // Both timers are created only when the PERIODIC_TIMERS control state is enabled.
        if (ControlState.PERIODIC_TIMERS.isEnabled(true)) {
            primaryTimer = new PeriodicTimer();
            secondaryTimer = new PeriodicTimer();
        }
    }

    static AccountRepository getController(OrderEntryBase base) {
        return base.controller;
    }

    /**
     * Null until a schedule request exists or while its response is still missing.
     */
    public OvernightTradingScheduleResponse getOvernightSchedule() {
        return (overnightRequest != null ? overnightRequest.getResponse() : null);
    }

    public abstract ChartDataSource getContract();

    public abstract void onContractSet(ChartDataSource contract);

    public void onOrderChanged(OrderRequest orderRequest) {
    }

    public void pauseController() {
        if (controller != null) {
            controller.reloadRules();
        }
    }

    public CostStats getStatusInfo() {
        return (controller != null ? controller.costStats() : null);
    }

    /**
     * Does nothing without a record. The first call creates the request with onScheduleLoaded as
     * its callback and returns. Later calls only refresh the order and do not fetch the schedule
     * again.
     */
    public void requestOvernightSchedule() {
        Contract contract = getRecord();
        if (contract != null) {
            if (overnightRequest == null) {
                overnightRequest = new OvernightScheduleRequest(response -> onScheduleLoaded(response), contract.getConid());
                return;
            }
            refreshOrderRequest();
        }
    }

    public void updateOrderSize(double value) {
        if (controller != null) {
            controller.setLimitPrice(value);
        }
    }

    public void resetFields() {
        if (controller != null) {
            controller.runPresetUpdater();
        }
    }

    /**
     * The order's status request is given up (it failed): the status subscription is dropped.
     */
    public void clearStatusRequest() {
        if (controller != null) {
            controller.unsubscribeRulesSubscription();
        }
    }

    /**
     * A part of the screen with its own subscription (e.g. the chart's orders panel): it is kept
     * with this one and subscribed.
     */
    public void addSubscription(BaseSubscription child) {
        children.add(child);
        child.subscribe();
    }

    /**
     * The order's contract changed (e.g. another exchange chosen): the rules of the new contract
     * are asked for, for the same side.
     */
    public void updateContract(Record record, String exchange) {
        if (controller != null) {
            controller.setOrderParams(record, controller.getSide(), OrderRulesType.INITIAL);
        }
    }

    /**
     * The exchanges the order can be sent to: the rules' exchange (none until the rules arrive).
     */
    public Collection getExchanges() {
        OrderRulesResponse rules = getOrderRules();
        return rules != null && rules.exchangeShortName() != null
                ? Collections.singletonList(rules.exchangeShortName()) : Collections.emptyList();
    }

    /**
     * The order's status could not be had; nothing by default.
     */
    public void onStatusFailed(String error) {
    }

    public void setController(AccountRepository defaults) {
        controller = defaults;
    }

    /**
     * Removes the account listener and unsubscribes every child.
     */
    public void unsubscribe() {
        AppController.getInstance().removeAccountListener(accountListener);
        for (BaseSubscription child : children) {
            child.unsubscribe();
        }
    }

    public void refreshPreview() {
        if (controller != null) {
            controller.runRuleRequest();
        }
    }

    public void setContract(ChartDataSource contractDetails) {
        if (controller != null) {
            controller.setRecordSubscription(contractDetails);
        }
    }

    public void subscribeAccount() {
        AppController.getInstance().addAccountListener(accountListener);
    }

    public void updateRecord(Record record, String tag) {
        if (controller != null) {
            controller.sendCostReport(record, tag);
        }
    }

    /**
     * Returns null when there is no controller or provider. An InvalidDataException from the
     * provider propagates to the caller.
     */
    @Override
    public OrderRequest createOrderRequest2() throws InvalidDataException {
        OrderEditProvider provider = controller != null ? controller.listener() : null;
        OrderRequest orderRequest = null;
        if (provider != null) {
            orderRequest = provider.createOrderRequest(false, false);
        }
        return orderRequest;
    }

    public void setBusy(boolean value) {
        if (controller != null) {
            controller.setPresetChanged(value);
        }
    }

    /**
     * The loading state reaches the controller only while an activity is attached.
     */
    public void setLoadingState(boolean state) {
        if (activity() != null && controller != null) {
            controller.setRefreshing(state);
        }
    }

    /**
     * Ready only when a controller exists and is not refreshing; without a controller this is
     * false.
     */
    public boolean isPreviewReady() {
        return controller != null && !controller.isRefreshing();
    }

    @Override
    public void updateView() {
        if (controller != null) {
            controller.setRefreshing(false);
        }
    }

    public void resetState() {
        if (controller != null) {
            controller.requestInitialRules();
        }
    }

    public ChartDataSource getCurrentContract() {
        return (controller != null ? controller.getRecordSubscription() : null);
    }

    /**
     * The sliders are reset before the failed order state is cleared.
     */
    @Override
    public void clearFailedOrderState() {
        if (controller != null) {
            controller.resetSliders();
            controller.clearFailedOrderState();
        }
    }

    public boolean hasDetails() {
        return controller != null && controller.isAttached();
    }

    @Override
    public Order getOrder() {
        return controller != null ? controller.getOrder() : null;
    }

    public void setPendingAction(Runnable runnable) {
        pendingAction = runnable;
    }

    public void previewOrder(OrderRequest request) {
        if (controller != null) {
            controller.requestCostReport(request, getPreviewHolder());
        }
    }

    public void requestOrderPreviewWithIbkrEuCostReport() {
        requestEuCostReportPreview(getOrder());
    }

    public OrderRulesResponse getOrderRules() {
        return controller != null ? controller.rulesResponse() : null;
    }

    /**
     * The pending error state is checked both before and after the super call, since that call may
     * change it. An error before the call resets the sliders, and an error after it resets the
     * order state.
     */
    @Override
    public void onSubscriptionChanged(ActivityHolder.LoadingTaskState state) {
        if (getPendingState() instanceof ActivityHolder.ErrorState && controller != null) {
            controller.resetSliders();
        }
        super.onSubscriptionChanged(state);
        if (getPendingState() instanceof ActivityHolder.ErrorState && controller != null) {
            controller.resetOrderState();
        }
    }

    /**
     * The response is not used here; it remains available through getOvernightSchedule while the
     * request is held. Loading only triggers an order refresh.
     */
    public final void onScheduleLoaded(OvernightTradingScheduleResponse response) {
        refreshOrderRequest();
    }

    public final void refreshOrderRequest() {
        OrderEditProvider provider = controller != null ? controller.listener() : null;
        if (provider != null) {
            provider.refreshOrder();
        }
    }

    public OrderCancelListener getOrderRuleSet() {
        return controller != null ? controller.getCancelListener() : null;
    }

    public Runnable getPendingAction() {
        return pendingAction;
    }

    /**
     * Returns the controller's algo configs, which ibalgoConfig also exposes. The result is null
     * without a controller.
     */
    public Collection getOrders() {
        return controller != null ? controller.algoConfigs() : null;
    }

    @Override
    public Collection ibalgoConfig() {
        return getOrders();
    }

    /**
     * Defaults are applied only to a new order: they are skipped without an order or once it is
     * submitted.
     */
    public boolean skipDefaultData() {
        Order order = getOrder();
        return order == null || order.isSubmitted();
    }

    public PeriodicTimer getPrimaryTimer() {
        return primaryTimer;
    }

    public PeriodicTimer getSecondaryTimer() {
        return secondaryTimer;
    }

    /**
     * Drops any pending action and resumes the timers that onStop paused, then lets the base class
     * flush its warnings.
     */
    @Override
    public void flushPendingWarnings() {
        pendingAction = null;
        if (primaryTimer != null) {
            primaryTimer.resume();
        }
        if (secondaryTimer != null) {
            secondaryTimer.resume();
        }
        super.flushPendingWarnings();
    }

    public FundsState getQuoteData() {
        return controller != null ? controller.getFundsState() : null;
    }

    public void selectAccount(Account account) {
        if (controller != null) {
            controller.changeAccount(account);
        }
    }

    public Long getOrderIdValue() {
        return (controller != null ? controller.orderId() : null);
    }

    /**
     * Pauses the timers and cancels the schedule request without clearing it. flushPendingWarnings
     * resumes the timers later.
     */
    @Override
    public void onStop() {
        if (primaryTimer != null) {
            primaryTimer.pause();
        }
        if (secondaryTimer != null) {
            secondaryTimer.pause();
        }
        if (overnightRequest != null) {
            overnightRequest.cancel();
        }
    }
}
