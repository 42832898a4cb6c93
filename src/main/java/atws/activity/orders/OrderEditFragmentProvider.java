/*
 * Implements BaseOrderEditProvider callbacks for one OrderEditFragment, forwarding nearly every
 * call to it. Lookups of account, order reference or subscription go through the fragment's data
 * holder or subscription and return null when those are absent. Preview and refresh requests use
 * locateSubscription, which does not create a subscription, and log an error when none is found;
 * contract and exchange calls use getOrCreateSubscription instead. Order preview data is posted to
 * the UI thread and dropped with a log entry if the fragment's activity is gone by then.
 * contentView returns null, and orderRequestFailed and showHSBCOrderDisclaimer do nothing.
 */
package atws.activity.orders;

import android.view.ViewGroup;

import atws.shared.activity.orders.BaseOrderEditProvider;
import atws.shared.activity.orders.QuoteData;
import atws.shared.activity.orders.OrderEntryDataHolder;
import atws.shared.app.BaseTwsPlatform;

import account.Account;
import account.FundsOnHold;

import control.Record;

import messages.HsbcOrderDisclaimer;

import java.util.Collection;

import messages.InvalidDataException;

import orders.OrderRequest;

import preview.PreviewMessage;

import utils.Logger2;

public class OrderEditFragmentProvider extends BaseOrderEditProvider {

    /**
     * Target of every forwarded call; fixed at construction and also handed to the base class.
     */
    public final OrderEditFragment m_fragment;

    public OrderEditFragmentProvider(OrderEditFragment a_fragment) {
        super(a_fragment);
        m_fragment = a_fragment;
    }

    @Override
    public String getAccountCode() {
        // The subscription is dereferenced directly, so this expects the fragment to already have
        // one.
        return m_fragment.getSubscription().getAccountCode();
    }

    @Override
    public Account orderAccount() {
        final OrderEntryDataHolder orderData = m_fragment.dataHolder();
        // Null until the fragment has a data holder.
        return orderData != null ? orderData.getAccount() : null;
    }

    @Override
    public void onAttachedOrdersChanged() {
        m_fragment.updateAttachedOrders();
    }

    @Override
    public boolean allowOvernightTradingSwitch() {
        return m_fragment.allowOvernightTradingSwitch();
    }

    @Override
    public void checkButtons() {
        m_fragment.checkButtons();
    }

    @Override
    public void clearFailedOrderState() {
        m_fragment.clearFailedOrderState();
    }

    @Override
    public void collapseOrderPreview() {
        m_fragment.collapseOrderPreview();
    }

    @Override
    public ViewGroup contentView() {
        // No content view is offered, so callers get null.
        return null;
    }

    @Override
    public boolean cashQuantityAdShown() {
        return m_fragment.cashQuantityAdShown();
    }

    @Override
    public boolean sharesAdShown() {
        return m_fragment.sharesAdShown();
    }

    @Override
    public void cashQuantityAdShown(boolean a_value) {
        m_fragment.cashQuantityAdShown(a_value);
    }

    @Override
    public void sharesAdShown(boolean a_value) {
        m_fragment.sharesAdShown(a_value);
    }

    @Override
    public OrderRequest createOrderRequest(boolean a_isExpand, boolean a_force) throws InvalidDataException {
        // An InvalidDataException from the fragment propagates to the caller unchanged.
        return m_fragment.createOrderRequest(a_isExpand, a_force);
    }

    @Override
    public void showFractionalSharesHelp() {
        // Maps to the fragment's dialog method of a different name.
        m_fragment.showFractionalSharesHelpDialog();
    }

    @Override
    public OrderSubscription getOrderSubscription() {
        return m_fragment.getSubscription();
    }

    @Override
    public boolean hasChildOrders() {
        return m_fragment.hasChildOrders();
    }

    @Override
    public void invokeMidPriceHelpDialog() {
        m_fragment.invokeMidPriceHelpDialog();
    }

    @Override
    public boolean isBag() {
        return m_fragment.isBag();
    }

    @Override
    public boolean isInOcaSecondaryOrderEditMode() {
        return m_fragment.isInOcaSecondaryOrderEditMode();
    }

    @Override
    public boolean isOCASecondaryOrder() {
        return m_fragment.isOCASecondaryOrder();
    }

    @Override
    public boolean isOcaValidationPreviewRequestInProcess() {
        return m_fragment.isOcaValidationPreviewRequestInProcess();
    }

    @Override
    public String localOrderId() {
        return m_fragment.localOrderId();
    }

    @Override
    public void refreshData() {
        // Finds an existing subscription only; with none, the refresh is skipped and an error is
        // logged.
        final OrderSubscription subscription = m_fragment.locateSubscription();
        if (subscription != null) {
            subscription.refreshData();
        } else {
            Logger2.err("OrderEditProvider: failed to reset Order Preview data since no order subscription available.");
        }
    }

    @Override
    public void resetDataHolder() {
        final OrderEntryDataHolder dataHolder = m_fragment.dataHolder();
        if (dataHolder != null) {
            dataHolder.reset();
        }
    }

    @Override
    public void onAccountsListChanged() {
        m_fragment.onAccountsListChanged();
    }

    @Override
    public void onOCAValidationPreviewResult(PreviewMessage.OrderPreview a_preview) {
        m_fragment.onOCAValidationPreviewResult(a_preview);
    }

    @Override
    public void onOcaGroupChanged() {
        m_fragment.onOcaGroupChanged();
    }

    @Override
    public void onOrderPreviewData(final PreviewMessage.OrderPreview a_preview) {
        // Delivery runs later on the UI thread, so the fragment may be gone when it arrives.
        BaseTwsPlatform.postToUi(() -> deliverOrderPreview(a_preview));
    }

    public final void deliverOrderPreview(PreviewMessage.OrderPreview a_preview) {
        // Preview data reaches the fragment only while getActivityIfSafe returns an activity;
        // otherwise it is logged and dropped.
        if (m_fragment.getActivityIfSafe() != null) {
            m_fragment.onOrderPreviewData(a_preview);
        } else {
            Logger2.err("OrderPreviewData ignored: activity already destroyed: " + m_fragment);
        }
    }

    @Override
    public void onQuantityChanged(Double a_quantity) {
        m_fragment.onQuantityChanged(a_quantity);
    }


    @Override
    public void openTradingSettingsActivity(boolean a_showProfile) {
        m_fragment.openTradingSettingsActivity(a_showProfile);
    }

    @Override
    public void openTradingSettingsOnDecisionMakerPage() {
        m_fragment.openTradingSettingsOnDecisionMakerPage();
    }

    @Override
    public void orderRequestFailed(String a_error) {
    }

    @Override
    public void requestClarification() {
        m_fragment.requestClarification();
    }

    @Override
    public void requestOrderPreview() {
        // Same pattern as refreshData: no existing subscription means no preview request, only an
        // error log.
        final OrderSubscription subscription = m_fragment.locateSubscription();
        if (subscription != null) {
            subscription.requestOrderPreview();
        } else {
            Logger2.err("OrderEditProvider: failed to request Order Preview since no order subscription available.");
        }
    }

    @Override
    public void resetSliders() {
        m_fragment.resetSliders();
    }

    @Override
    public void setBuyingPowerAvailableFunds(QuoteData a_bp) {
        m_fragment.setBuyingPowerAvailableFunds(a_bp);
    }

    @Override
    public void setFundsOnHold(String a_fundsOnHold, FundsOnHold a_funds) {
        m_fragment.setFundsOnHold(a_fundsOnHold, a_funds);
    }

    @Override
    public void setMessageState(String a_msg) {
        m_fragment.setMessageState(a_msg);
    }

    @Override
    public void setPricePanelVisibility(boolean a_value) {
        m_fragment.setPricePanelVisibility(a_value);
    }

    @Override
    public void showBondDescriptionIfNeeded() {
        m_fragment.showBondDescriptionIfNeeded();
    }

    @Override
    public void showHSBCOrderDisclaimer(HsbcOrderDisclaimer disclaimer) {

    }

    @Override
    public void showManualOrderTimeWarningDialog(Account a_account) {
        m_fragment.showManualOrderTimeWarningDialog(a_account);
    }

    @Override
    public void showMidPriceHelpDialog() {
        m_fragment.showMidPriceHelpDialog();
    }

    @Override
    public void showPresetInfo() {
        m_fragment.showPresetInfo();
    }

    @Override
    public void switchOvernightTrading(boolean a_value) {
        m_fragment.switchOvernightTrading(a_value);
    }

    @Override
    public void syncPageConfigMenu() {
        m_fragment.syncPageConfigMenu();
    }

    @Override
    public String getOrderReference() {
        final OrderEntryDataHolder orderData = m_fragment.dataHolder();
        // Null when there is no data holder yet.
        return orderData != null ? orderData.orderReference() : null;
    }

    @Override
    public void updateFractionsAd() {
        m_fragment.updateFractionsAd();
    }

    @Override
    public void updateMainOrderFromOrderData() {
        m_fragment.updateMainOrderFromOrderData();
    }

    @Override
    public void updateSnapshotButton() {
        m_fragment.updateSnapshotButton();
    }

    @Override
    public void selectAccount(Account a_account) {
        final OrderSubscription subscription = m_fragment.getSubscription();
        // A missing subscription skips the account change, but the buttons are checked in every
        // case.
        if (subscription != null) {
            subscription.selectAccount(a_account);
        }
        m_fragment.checkButtons();
    }

    @Override
    public void onContractChanged(Record a_record, String a_exchange) {
        // getOrCreateSubscription ensures that a contract change always has a subscription to
        // update, creating one if needed.
        m_fragment.getOrCreateSubscription().updateContract(a_record, a_exchange);
    }

    @Override
    public Collection getExchanges() {
        // Reading the exchanges can create the fragment's subscription as a side effect.
        return m_fragment.getOrCreateSubscription().getExchanges();
    }

    @Override
    public void showOvernightBanner() {
        // Maps to the fragment's IfNeeded variant, which decides whether the banner shows.
        m_fragment.showOvernightBannerIfNeeded();
    }

}
