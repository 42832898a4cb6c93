package atws.impact.orders;

import account.Account;

import atws.activity.base.IBaseFragment;
import atws.shared.activity.orders.OrderEntryBase;
import atws.shared.activity.orders.OrderRulesSubscriber;
import atws.shared.activity.orders.OrderSubmitCallback;
import atws.shared.activity.orders.OrderEntryManager;
import atws.shared.recurringinvestment.RecurringInvestmentManager;

import chart.ChartDataSource;

import control.AppController;
import control.MarketDataAvailability;
import control.Record;

import messages.HsbcOrderDisclaimer;

import app.orders.ImpactOrderPanel;

import orders.OrderRequest;
import orders.OrderRulesType;
import orders.OrderTypeToken;

import org.json.JSONObject;

public class ImpactOrderSubscription extends OrderEntryBase implements OrderRulesSubscriber {

    public final ImpactOrderPanel controller2;
    /**
     * Only setModified changes this flag; nothing in this class sets it.
     */
    public boolean modified;
    /**
     * True from the transmit gesture until the submit ends (a failure or a disconnect clears it).
     */
    public boolean orderSubmitting;
    /**
     * Whether the option performance section is expanded; kept here so it survives the fragment.
     */
    public boolean optPerfDetailExpanded;

    public ImpactOrderSubscription(ImpactOrderEditFragment fragment, Record record, char side, boolean manual, String text,
                                   OrderTypeToken orderType, Double price, String notes) {
        super(fragment.createSubscriptionKey());
        // One bridge serves as the view for both the params and the panel.
        ImpactOrderEditFragmentBridge view = new ImpactOrderEditFragmentBridge(fragment);
        OrderEntryManager params = new OrderEntryManager(this, this, view);
        params.setRecord(record).setSide(side).setManual(manual).setText(text).setOrderType(orderType).setPrice(price).setNotes(notes);
        controller2 = new ImpactOrderPanel(params, view);
        // The panel must be registered as the base controller; the overrides below delegate to
        // controller2.
        setController(controller2);
    }

    /**
     * The screen's subscription starts the order entry: order session, rules, account defaults.
     */
    @Override
    public void startSubscription() {
        controller2.subscribe();
    }

    @Override
    public void pauseController() {
        controller2.pause();
    }

    @Override
    public ChartDataSource getContract() {
        return controller2.getRecordSubscription();
    }

    @Override
    public void onContractSet(ChartDataSource contract) {
        controller2.setRecordSubscription(contract);
    }

    @Override
    public Account getAccount() {
        return controller2.getSelectedAccountOrDefault();
    }

    @Override
    public void resetState() {
        controller2.resetAndResubscribe();
    }

    public HsbcOrderDisclaimer getOrderPreview() {
        return controller2.getHsbcDisclaimer();
    }

    public void selectAccount(Long accountId, boolean overnight) {
        controller2.startStatusSubscription(accountId, overnight);
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isReadyToSubmit() {
        return controller2.isReadyToSubmit();
    }

    @Override
    public void updateView() {
        // Only clears the refreshing state; nothing is redrawn here.
        controller2.setRefreshing(false);
    }

    @Override
    public void onOrderPreviewed(Long orderId, Long taskId, boolean asWhatIf) {
        controller2.onOrderPreviewed(orderId, taskId, asWhatIf);
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void clearOrderFields() {
        controller2.clearOrderFields();
    }

    public void updateOrderState() {
        controller2.updateOrderState();
    }

    public void setPriceText(String price) {
        controller2.loadRecord(price);
    }

    public void attachFragment(ImpactOrderEditFragment fragment) {
        // Each attach builds a new bridge, so the panel drops its reference to the previous
        // fragment.
        controller2.setView(new ImpactOrderEditFragmentBridge(fragment));
    }

    @Override
    public Record getRecord() {
        return controller2.getRecord();
    }

    @Override
    public void onFragmentAttached(IBaseFragment fragment) {
        super.onFragmentAttached(fragment);
    }

    @Override
    public boolean isPreviewSupported() {
        return true;
    }

    @Override
    public void clearFailedOrderState() {
        // The failure flag is reset before the failed order state is cleared.
        controller2.resetFailure();
        controller2.clearFailedOrderState();
    }

    @Override
    public void onPreviewCompleted(Long orderId, Long taskId, String confirmationId) {
        // A completed preview goes straight to the submit result with the same order, task and
        // confirmation ids.
        controller2.onOrderSubmitResult(orderId, taskId, confirmationId);
    }

    @Override
    public String loggerName() {
        return "ImpactOrderSubscription";
    }

    @Override
    public void onOrderRules(OrderRulesType type, JSONObject m) {
        controller2.requestSecondaryRules(type, m);
    }

    @Override
    public void onFragmentRestored(IBaseFragment fragment) {
        // Assumes only ImpactOrderEditFragment is restored here; any other type throws
        // ClassCastException.
        ImpactOrderEditFragment f = (ImpactOrderEditFragment) fragment;
        attachFragment(f);
        // The view is reattached first so the restore works against the new fragment.
        controller2.restoreFragment(f);
    }

    @Override
    public void onStop() {
        super.onStop();
        subscribeAccount();
        controller2.onStop();
        // This listener is removed in flushPendingWarnings, along with the unsubscribe and request
        // cancel.
        RecurringInvestmentManager.getInstance().addListener(recurringListener);
    }

    @Override
    public void flushPendingWarnings() {
        unsubscribe();
        controller2.cancelRequests();
        RecurringInvestmentManager.getInstance().removeListener(recurringListener);
        super.flushPendingWarnings();
    }
    public boolean isOrderSubmitting() {
        return orderSubmitting;
    }

    /**
     * Sets the submitting state; the buttons and the transmit slider are checked again.
     */
    public void setOrderSubmitting(boolean submitting) {
        orderSubmitting = submitting;
        controller2.refreshView();
    }

    /**
     * A submit failure clears the pending order; the submit is then over.
     */
    @Override
    public void setPendingOrder(OrderRequest order) {
        super.setPendingOrder(order);
        if (order == null && orderSubmitting) {
            setOrderSubmitting(false);
        }
    }

    /**
     * Called right before the order is sent: the submit is marked in flight and an earlier failure
     * is forgotten.
     */
    public void prepareTransmit() {
        controller2.resetFailure();
        setOrderSubmitting(true);
    }

    /**
     * Receives the server's replies to the submitted order.
     */
    public OrderSubmitCallback orderListener() {
        return getPreviewHolder();
    }

    /**
     * Asks for a new market data snapshot of the order's contract. False when the current
     * snapshot is not fresh, so nothing was requested.
     */
    public boolean requestSnapshot() {
        return controller2.requestPriceCapPreset();
    }

    /**
     * Asks for free (delayed) market data of the order's contract, for a record that has none yet.
     */
    public void requestFreeSnapshot() {
        Record record = controller2.getRecord();
        if (record != null) {
            AppController.getInstance().subscribeSnapshot(record.conid(), controller2.recordListener, MarketDataAvailability.FREE);
        }
    }

    /**
     * Drops the order entry's requests and subscriptions and subscribes again.
     */
    public void resubscribe() {
        controller2.resetAndResubscribe();
    }

    public boolean isOptPerfDetailExpanded() {
        return optPerfDetailExpanded;
    }

    public void setOptPerfDetailExpanded(boolean expanded) {
        optPerfDetailExpanded = expanded;
    }
}
