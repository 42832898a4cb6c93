/*
 * Connects an order-entry screen's lifecycle to its AccountRepository delegate and keeps the
 * child-orders table model for the order being edited. The constructor configures an
 * OrderEntryManager from the ticket parameters and wraps it in the delegate, which becomes the
 * controller. startSubscription subscribes the account and the delegate and adds a
 * recurring-investment listener. flushPendingWarnings undoes this in reverse: it cancels delegate
 * requests, unsubscribes child orders and itself, and removes the listener. Fragment and activity
 * callbacks cast their argument to OrderEditFragment or OrderEditActivity, so any other host type
 * throws ClassCastException.
 */
package atws.activity.orders;

import account.Account;

import android.app.Activity;

import atws.activity.base.BaseFragment2;
import atws.activity.contractdetails.OrdersListBase;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.orders.AccountRepository;
import atws.shared.activity.orders.OrderEntryBase;
import atws.shared.activity.orders.OrderEntryManager;
import atws.shared.activity.orders.OrderRulesSubscriber;
import atws.shared.activity.orders.OrderState;
import atws.shared.activity.orders.OrderStatusInfo;
import atws.shared.recurringinvestment.RecurringInvestmentManager;

import atws.shared.sectype.SecurityType;

import control.AppController;
import control.OrderEntryTelemetryManager;
import control.Record;

import app.bridge.ActiveSubscription;

import mktdata.RequestConstants;

import chart.ChartDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import orders.AlgoOrderMessage;
import orders.OrderRequest;
import orders.OrderRulesType;
import orders.OrderTypeToken;

import org.json.JSONObject;

import orderrows.OrdersTableModel;

/**
 * Order entry subscription. Nearly all order, preview, rules and status work goes to the single
 * AccountRepository delegate built in the constructor, so most methods here are one-line forwards.
 */
public class OrderSubscription extends OrderEntryBase implements OrderRulesSubscriber {
    /**
     * These are the columns requested for each child-order row. Each model gets its own ArrayList
     * copy of them, because Arrays.asList is fixed-size.
     */
    public static final List CHILD_ORDER_FIELDS = Arrays.asList(
            RequestConstants.OrderStatus,
            RequestConstants.CumQuantity,
            RequestConstants.OrderQty,
            RequestConstants.LmtPrice,
            RequestConstants.LeavesQty,
            RequestConstants.OrderType,
            RequestConstants.AverageCostPerExecution
    );
    public final AccountRepository m_delegate;
    /**
     * This model is created lazily and only while logged in, so every method that uses it checks
     * it for null.
     */
    public OrdersListBase childOrdersModel;
    /**
     * Set through setOrdersPanel, which also registers it as a child subscription. selectAccount
     * pushes each new account to it.
     */
    public ChartPriceSelectSubscription ordersPanel;

    public OrderSubscription(BaseSubscription.SubscriptionKey key, OrderEditFragment fragment, Record contract, char side, boolean enabled, boolean isCombo, String tickerName, OrderTypeToken orderType, Double displaySize, String message, boolean noTransmit) {
        super(key);
        // The subscription registers itself as active before its manager and delegate are built.
        ActiveSubscription.register(this);
        OrderEditFragmentProvider fragmentProvider = new OrderEditFragmentProvider(fragment);
        OrderEntryManager manager = new OrderEntryManager(this, this, fragmentProvider);
        // The fragment may be null, in which case no predefined account data is passed and the
        // edit-mode check below is skipped.
        manager.setRecord(contract).setSide(side).enabled(enabled).combo(isCombo).
                tickerName(tickerName).displaySize(displaySize).
                setOrderType(orderType).message(message).noTransmit(noTransmit).
                predefinedAccountData(fragment != null ? fragment.predefinedAccountData() : null);
        m_delegate = new AccountRepository(manager, fragmentProvider);
        // Makes the delegate the controller that the base class works through.
        setController(m_delegate);
        // a ticket opened on a working order follows that order's status (its size, type and prices)
        if (fragment != null && fragment.isEditMode()) {
            // Passes refresh as false for this first load.
            loadChildOrders(fragment.orderId(), false);
        }
    }

    @Override
    public void onOrderChanged(OrderRequest orderRequest) {
        m_delegate.requestOcaValidation(orderRequest);
    }

    /**
     * The result is the delegate's available-funds text.
     */
    public String getAccountCode() {
        return m_delegate.getAvailableFundsText();
    }

    @Override
    public boolean isPreviewSupported() {
        return true;
    }

    @Override
    public ChartDataSource getContract() {
        return m_delegate.getPreviewSubscription();
    }

    @Override
    public void onContractSet(ChartDataSource contract) {
        m_delegate.setPreviewSubscription(contract);
    }

    @Override
    public Account getAccount() {
        // Falls back to the default account when none has been selected.
        return m_delegate.getSelectedAccountOrDefault();
    }

    /**
     * When the fragment has no adapter there is nothing to bind, so this call does nothing.
     */
    public final void bindFragmentTable(OrderEditFragment fragment) {
        if (fragment.adapter() != null) {
            fragment.bindTable();
        }
    }

    public ChartPriceSelectSubscription getOrdersPanel() {
        return ordersPanel;
    }

    public void setOrderEnabled(boolean orderEnabled) {
        m_delegate.setPresetDirty(orderEnabled);
    }

    @Override
    public void onOrderPreviewed(Long message_id, Long confirmation_id, boolean enablePlaceBtn) {
        m_delegate.onOrderPreviewed(message_id, confirmation_id, enablePlaceBtn);
    }

    public OrdersListBase getChildOrdersModel() {
        return childOrdersModel;
    }

    /**
     * Resets the child-order model if one exists, then hands the activity to the base class's
     * onBindActivity.
     */
    public void onActivityDetached(OrderEditActivity orderEditActivity) {
        if (childOrdersModel != null) {
            childOrdersModel.reset();
        }
        super.onBindActivity(orderEditActivity);
    }

    // creates the model only once, later calls reuse it whatever the order id
    public final void createChildOrdersModel(Long orderId) {
        // When logged out the model stays null. A later call made after login can still create it.
        if (AppController.getInstance().isLoggedIn() && childOrdersModel == null) {
            // The order id is fixed when the model is created, so later calls with a different id
            // keep the first one.
            childOrdersModel = new OrdersListBase(orderId, new ArrayList(CHILD_ORDER_FIELDS)) {
                @Override
                public String sourceTag() {
                    return "oe";
                }

                @Override
                public String tableModelName() {
                    return "OrderSubscription.ChildOrdersTableModel";
                }

            };
            ((OrdersTableModel) childOrdersModel.getPresenter()).setAccount(getAccount());
            ((OrdersTableModel) childOrdersModel.getPresenter()).setActive(false);
        }
    }

    // safely instantiates childOrdersModel
    public OrdersListBase getOrCreateChildOrdersModel(Long orderId) {
        // Returns null when the user is not logged in, so callers must check the result.
        createChildOrdersModel(orderId);
        return childOrdersModel;
    }

    public void loadChildOrders(Long orderId, boolean refresh) {
        m_delegate.loadChildOrders(orderId, refresh);
    }

    @Override
    public void onBindActivity(Activity activity) {
        // Routes the bind through onActivityDetached, which resets the child model before the base
        // class binds.
        onActivityDetached((OrderEditActivity) activity);
    }

    @Override
    public Record getRecord() {
        return m_delegate.getRecord();
    }

    public void loadOrderRecord(SecurityType securityType, boolean combo, boolean block_algos_only) {
        m_delegate.loadOrderRecord(securityType, combo, block_algos_only);
    }

    public final void notifyStatusRequestFailed(final String error) {
        final BaseFragment2 fragment = fragment();
        // The error is shown only when the current fragment is an OrderEditFragment with an
        // available activity. Otherwise it is dropped and the status request is left as it was.
        if (fragment instanceof OrderEditFragment && ((OrderEditFragment) fragment).getActivityIfSafe() != null) {
            // The pending status request is cleared before the fragment hears of the failure.
            clearStatusRequest();
            ((OrderEditFragment) fragment).onOrderStatusRequestFailed(error);
        }
    }

    public void setOrderState(OrderState newOrderState) {
        m_delegate.setOrderState(newOrderState, false);
    }

    public void onTouchedBy(OrderEntryTelemetryManager.TouchedBy touchedBy) {
        m_delegate.onTouchedBy(touchedBy);
    }

    public void bindFragment(OrderEditFragment fragment) {
        // If a child model exists and is detached, it is subscribed before the table is bound.
        cancelChildOrders();
        bindFragmentTable(fragment);
    }

    public void submitOrder() {
        m_delegate.submitOrder();
    }

    public void resetOrder() {
        m_delegate.resetOrderState();
    }

    public void setTouchedBy(OrderEntryTelemetryManager.TouchedBy touchedBy) {
        m_delegate.setTouchedBy(touchedBy);
    }

    /**
     * Resumes the delegate with the activity, then unbinds the table of the activity's fragment.
     * That fragment must be non-null.
     */
    public void attachActivity(OrderEditActivity activity) {
        m_delegate.onActivityResume(activity);
        unbindFragment(activity.fragment());
    }

    /**
     * Has no body, so an onUnbindActivity call, which routes here, changes nothing.
     */
    public void onActivityPause(OrderEditActivity activity) {
    }

    @Override
    public void onPreviewCompleted(Long message_id, Long confirmation_id, String error_message) {
        m_delegate.onOrderSubmitResult(message_id, confirmation_id, error_message);
    }

    public OrderStatusInfo getOrderStatus() {
        return m_delegate.getOrderStatus();
    }

    public boolean isOcaValidationPreviewRequestInProcess() {
        return m_delegate.isOcaPreviewPending();
    }

    @Override
    public void updatePreviewDialog(AlgoOrderMessage message) {
        super.updatePreviewDialog(message);
        // The delegate's refreshing flag is cleared after the base class updates the dialog.
        m_delegate.setRefreshing(false);
    }

    public void clearPreview() {
        m_delegate.clearPreview();
    }

    public boolean isPreviewPending() {
        return m_delegate.isPreviewPending();
    }

    public void resetState2() {
        m_delegate.resetAndResubscribe2();
    }

    @Override
    public String localOrderId() {
        return m_delegate.localOrderId();
    }

    @Override
    public String loggerName() {
        return "OrderSubscription";
    }

    public void refreshData() {
        m_delegate.refreshPreview();
    }

    @Override
    public void onOrderRules(OrderRulesType rules_type, JSONObject rules) {
        m_delegate.requestSecondaryRules(rules_type, rules);
    }

    public void setPreviewRequired(boolean previewIsRequired) {
        m_delegate.setPreviewRequired(previewIsRequired);
    }

    /**
     * The state is applied first, then set with the refresh flag true. setOrderState alone passes
     * false.
     */
    public void setOrderStateAndRefresh(OrderState newOrderState) {
        m_delegate.applyOrderState(newOrderState);
        m_delegate.setOrderState(newOrderState, true);
    }

    @Override
    public void onStatusFailed(final String error) {
        // notifyStatusRequestFailed runs through runOnUi, so the fragment is only touched on the
        // UI thread.
        runOnUi(new Runnable() {
            public void run() {
                notifyStatusRequestFailed(error);
            }
        });
    }

    public void setOrdersPanel(ChartPriceSelectSubscription ordersPanel) {
        this.ordersPanel = ordersPanel;
        // addSubscription ties the panel's lifecycle to this subscription.
        addSubscription(ordersPanel);
    }

    public void setAutoPreview(boolean autoPreview) {
        m_delegate.setAutoPreview(autoPreview);
    }

    public void refreshPreview2() {
        m_delegate.refreshPreview();
    }

    public void setSide(char side) {
        // Rules are reloaded right after the side is set, so the reload sees the new side.
        m_delegate.setActionChar(side);
        m_delegate.reloadRules();
    }

    public void requestOrderPreview() {
        m_delegate.previewAction.start();
    }

    public void clearAllState() {
        // Drops the current order and clears the preview and warnings, in that order.
        m_delegate.setOrder(null);
        m_delegate.clearPreview();
        m_delegate.clearWarnings();
    }

    @Override
    public void setMessageState(String messageId) {
        super.setMessageState(messageId);
    }

    /**
     * Returns true only when a model exists, was detached, and has just been subscribed. It
     * returns false for a null model or one that is already attached.
     */
    public boolean cancelChildOrders() {
        if (childOrdersModel != null && !childOrdersModel.isAttached()) {
            childOrdersModel.subscribe();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);
        // The base class attaches first, then attachActivity resumes the delegate and unbinds the
        // fragment's table.
        attachActivity((OrderEditActivity) activity);
    }

    public void setOrderParams(Record contract, char side, OrderRulesType orderType) {
        m_delegate.setOrderParams(contract, side, orderType);
    }

    @Override
    public void onFragmentAttached(BaseFragment2 currentFragment) {
        super.onFragmentAttached(currentFragment);
        unbindFragment((OrderEditFragment) currentFragment);
    }

    public final void unbindFragment(OrderEditFragment fragment) {
        // Mirrors bindFragmentTable: without an adapter there is no table to unbind.
        if (fragment.adapter() != null) {
            fragment.unbindTable();
        }
    }

    @Override
    public void selectAccount(Account account) {
        super.selectAccount(account);
        // The account always goes to the base class, and to the orders panel only when one has
        // been set.
        if (ordersPanel != null) {
            ordersPanel.setAccount(account);
        }
    }

    @Override
    public void onUnbindActivity(Activity activity) {
        onActivityPause((OrderEditActivity) activity);
    }

    public final void refreshChildOrders() {
        // Counterpart of cancelChildOrders: unsubscribes only a model that is currently attached.
        if (childOrdersModel != null && childOrdersModel.isAttached()) {
            childOrdersModel.unsubscribe();
        }
    }

    @Override
    public void hideHourglass() {
        // The delegate's refreshing flag is cleared before the base class hides the hourglass.
        m_delegate.setRefreshing(false);
        super.hideHourglass();
    }

    @Override
    public void onBindFragment(BaseFragment2 currentFragment) {
        OrderEditFragment orderEditFragment = (OrderEditFragment) currentFragment;
        // Replaces the fragment provider with one that wraps this fragment, then resumes the
        // delegate, then binds the table.
        setFragment(orderEditFragment);
        m_delegate.onActivityResume(orderEditFragment);
        bindFragmentTable(orderEditFragment);
    }

    public void setFragment(OrderEditFragment fragment) {
        m_delegate.setFragmentProvider(new OrderEditFragmentProvider(fragment));
    }

    @Override
    public void startSubscription() {
        super.startSubscription();
        // Subscribes the account before the delegate, after the base class has started.
        subscribeAccount();
        m_delegate.subscribe();
        logger().log(".onSubscribe", true);
        RecurringInvestmentManager.getInstance().addListener(recurringListener);
    }

    @Override
    public void flushPendingWarnings() {
        // Teardown order: delegate requests are cancelled, child orders unsubscribed, this
        // subscription unsubscribed, and the recurring listener removed before the base class
        // flushes warnings.
        m_delegate.cancelRequests();
        refreshChildOrders();
        unsubscribe();
        logger().log(".onUnsubscribe", true);
        RecurringInvestmentManager.getInstance().removeListener(recurringListener);
        super.flushPendingWarnings();
    }
}
