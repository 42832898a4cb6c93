/*
 * Adapts ImpactOrderEditFragment to the OrderEditFragmentProvider callbacks used by the shared
 * order entry code. Calls the impact screen needs are forwarded to the fragment, and account
 * changes go to the fragment's subscription. The remaining calls give fixed answers: null for the
 * account label and content view, false for ads, child orders and OCA validation, and empty bodies
 * for preview, funds, settings and dialog callbacks.
 */
package atws.impact.orders;

import account.Account;
import account.FundsOnHold;

import android.view.ViewGroup;

import atws.shared.activity.orders.OrderEditFragmentProvider;
import atws.shared.activity.orders.oe2.Oe2OrderType;
import atws.shared.activity.orders.QuoteData;

import chart.ChartEventListener;

import messages.HsbcOrderDisclaimer;

import messages.InvalidDataException;

import orders.OrderRequest;

import preview.PreviewMessage;

public class ImpactOrderEditFragmentBridge extends OrderEditFragmentProvider {

    /**
     * Typed as the impact fragment so its own methods, such as isBag or partitionId, can be called
     * directly.
     */
    public final ImpactOrderEditFragment fragment;

    public ImpactOrderEditFragmentBridge(ImpactOrderEditFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public void cashQuantityAdShown(boolean shown) {
    }

    @Override
    public void sharesAdShown(boolean shown) {
    }

    @Override
    public void clearOcaValidation() {

    }

    @Override
    public String getAccountLabel() {
        return null;
    }

    @Override
    public Account getAccount() {
        return fragment.account();
    }

    @Override
    public ChartEventListener getUnderlyingRecordListenable() {
        return fragment.underlyingRecordListenable();
    }

    @Override
    public boolean allowOvernightTradingSwitch() {
        return fragment.allowOvernightTradingSwitch();
    }

    @Override
    public boolean cashQuantityAdShown() {
        return false;
    }

    @Override
    public void checkButtons() {
        fragment.checkButtons();
    }

    @Override
    public void clearFailedOrderState() {
        fragment.clearFailedOrderState();
    }

    @Override
    public void collapseOrderPreview() {
    }

    @Override
    public ViewGroup contentView() {
        return null;
    }

    @Override
    public OrderRequest createOrderRequest(boolean preview, boolean checkParamsAfterPreview) throws InvalidDataException {
        // Both flags are ignored, and the fragment's no-argument createOrderRequest is used for
        // previews and sends alike. An InvalidDataException from it passes to the caller.
        return fragment.createOrderRequest();
    }

    @Override
    public void onFundsUpdated() {

    }

    @Override
    public void onOrderPreviewCleared() {
    }

    @Override
    public void onOrderPreviewData(PreviewMessage.OrderPreview orderRequest) {

    }

    @Override
    public void onSnapshotRefreshed() {
    }

    @Override
    public void openTradingSettingsActivity(boolean decisionMakerPage) {

    }

    @Override
    public void openTradingSettingsOnDecisionMakerPage() {

    }

    @Override
    public void orderRequestFailed(String reason) {

    }

    public void refreshOrderTypeDecoration(Oe2OrderType orderType) {
        fragment.refreshOrderTypeDecoration(orderType);
    }

    @Override
    public void requestOrderPreview() {

    }

    @Override
    public void resetSliders() {
        fragment.resetSliders();
    }

    @Override
    public void setBuyingPowerAvailableFunds(QuoteData availableFunds) {
        fragment.setBuyingPowerAvailableFunds(availableFunds);
    }

    @Override
    public void setFundsOnHold(String buyingPowText, FundsOnHold onHoldInfo) {
        fragment.setFundsOnHold(buyingPowText, onHoldInfo);
    }

    @Override
    public void setMessageState(String message) {
    }

    @Override
    public void setPricePanelVisibility(boolean qualify) {
    }

    @Override
    public void updateAccount(Account account) {
        // Account selection goes to the subscription, not the fragment; while the fragment has no
        // subscription, the change is dropped.
        final ImpactOrderSubscription subscription = fragment.getSubscription();
        if (subscription != null) {
            subscription.selectAccount(account);
        }
    }

    @Override
    public void updateMainOrderFromOrderData() {
        fragment.updateMainOrderFromOrderData();
    }

    @Override
    public void updateSnapshotButton() {
        fragment.updateSnapshotButton();
    }

    @Override
    public boolean hasChildOrders() {
        return false;
    }

    @Override
    public void onAccountsListChanged() {
        // ignored
    }

    @Override
    public boolean isBag() {
        return fragment.isBag();
    }

    @Override
    public boolean sharesAdShown() {
        return false;
    }

    /**
     * Always false, in line with the empty clearOcaValidation and onOCAValidationPreviewResult, so
     * no OCA validation is ever reported as running.
     */
    @Override
    public boolean isOcaValidationPreviewRequestInProcess() {
        return false;
    }

    @Override
    public ImpactOrderSubscription getSubscription() {
        // Read from the fragment on every call, so a subscription set later on the fragment is
        // returned from then on.
        return fragment.getSubscription();
    }

    public String contractDescription() {
        return fragment.contractDescription();
    }

    public boolean isOrderStatusMode() {
        return fragment.isOrderStatusMode();
    }

    public String getPartitionId() {
        return fragment.partitionId();
    }

    @Override
    public void invokeMidPriceHelpDialog() {
        // ignored
    }

    @Override
    public void onOCAValidationPreviewResult(PreviewMessage.OrderPreview request) {
        // ignored
    }

    @Override
    public void onQuantityChanged(Double qty) {
        // The boxed Double is passed on unchanged, null included.
        fragment.onQuantityChanged(qty);
    }

    public void refreshEstimateLabel(String orderType) {
        fragment.refreshEstimateLabel(orderType);
    }

    public void refreshTotalEstimate() {
        fragment.refreshTotalEstimate();
    }

    @Override
    public void requestClarification() {
        fragment.requestClarification();
    }

    @Override
    public void showHSBCOrderDisclaimer(HsbcOrderDisclaimer orderDisclaimer) {
        fragment.showHSBCOrderDisclaimer(orderDisclaimer);
    }

    @Override
    public void showManualOrderTimeWarningDialog(Account selectedAccount) {
        // ignored
    }

    @Override
    public void showMidPriceHelpDialog() {
        // ignored
    }

    @Override
    public void showOvernightBannerIfNeeded() {
        fragment.showOvernightBannerIfNeeded();
    }

    @Override
    public void showPresetInfo() {
        // ignored
    }

    @Override
    public void switchOvernightTrading(boolean overnightTrading) {
        fragment.switchOvernightTrading(overnightTrading);
    }

    @Override
    public void syncPageConfigMenu() {
        // ignored
    }

    /**
     * Fractions ad updates are ignored, consistent with both ad-shown getters returning false.
     */
    @Override
    public void updateFractionsAd() {
        // ignored
    }
}
