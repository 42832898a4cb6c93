package atws.impact.orders;

import account.Account;

import atws.activity.base.IBaseFragment;
import atws.shared.activity.orders.OrderEntryBase;
import atws.shared.activity.orders.OrderRulesSubscriber;
import atws.shared.activity.orders.OrderEntryManager;

import chart.ChartDataSource;

import control.Record;

import messages.HsbcOrderDisclaimer;

import app.orders.ImpactOrderPanel;

import orders.OrderRulesType;
import orders.OrderTypeToken;

import org.json.JSONObject;

public class ImpactOrderSubscription extends OrderEntryBase implements OrderRulesSubscriber {

    public final ImpactOrderPanel controller2;
    /**
     * Only setModified changes this flag; nothing in this class sets it.
     */
    public boolean modified;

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
        controller2.resetState();
    }

    public HsbcOrderDisclaimer getOrderPreview() {
        return controller2.getHsbcDisclaimer();
    }

    public void selectAccount(Long accountId, boolean overnight) {
        controller2.selectAccount(accountId, overnight);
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
        // A completed preview goes straight to submission with the same order, task and
        // confirmation ids.
        controller2.submitOrder(orderId, taskId, confirmationId);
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
        atws.shared.recurringinvestment.RecurringInvestmentManager.instance().addListener(recurringListener);
    }

    @Override
    public void flushPendingWarnings() {
        unsubscribe();
        controller2.cancelRequests();
        atws.shared.recurringinvestment.RecurringInvestmentManager.instance().removeListener(recurringListener);
        super.flushPendingWarnings();
    }
}
