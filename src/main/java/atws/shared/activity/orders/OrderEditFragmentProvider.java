/*
 * Adapts a Fragment to the OrderEntryContainer and OrderListener interfaces that the order logic
 * calls. Calls that concern the edit form are passed on only when the wrapped fragment is a
 * BaseOrderEditFragment; otherwise they do nothing or return null or false. Activity-level
 * questions, such as the activity, input focus, the contract extra and result launchers, go
 * straight to the wrapped fragment or its activity. Everything screen-specific, such as previews,
 * funds, overnight trading, ads and OCA validation, is left abstract for each order screen to
 * implement.
 */
package atws.shared.activity.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import account.Account;
import account.FundsOnHold;

import app.contract.select.ContractSelectedParcelable;

import atws.shared.activity.orders.oe2.Oe2OrderType;

import chart.ChartEventListener;

import control.Record;

import messages.HsbcOrderDisclaimer;
import messages.InvalidDataException;

import orders.OrderRequest;
import orders.OrderRulesResponse;

import preview.PreviewMessage;

/**
 * Connects an order edit fragment to the order logic: the order screen's side of the order
 * entry. Each order screen supplies its own (e.g. ImpactOrderEditFragmentBridge).
 */
public abstract class OrderEditFragmentProvider implements OrderEntryContainer, OrderListener {

    /**
     * Held for the provider's whole life, so getActivity can return null once the fragment is
     * detached.
     */
    private final Fragment m_fragment;

    public OrderEditFragmentProvider(Fragment fragment) {
        m_fragment = fragment;
    }

    @Override
    public Activity getActivity() {
        return m_fragment.getActivity();
    }

    @Override
    public Account getSelectedAccount() {
        // The selected account is simply what the subclass's getAccount returns; no separate
        // selection is kept here.
        return getAccount();
    }

    @Override
    public boolean isEditing() {
        // The user counts as editing while any EditText of the activity has focus, whichever field
        // it is. Without an activity the answer is false.
        Activity activity = getActivity();
        return activity != null && activity.getCurrentFocus() instanceof EditText;
    }

    @Override
    public ChartEventListener getPreviewView() {
        // This base class supplies no chart listener for either the preview or the record view;
        // both getters return null.
        return null;
    }

    @Override
    public ChartEventListener getRecordView() {
        return null;
    }

    /**
     * Preset and subscription ids are accepted and dropped; nothing here stores them.
     */
    @Override
    public void setPresetId(String presetId) {
    }

    @Override
    public void setSubscriptionId(String subscriptionId) {
    }

    /**
     * The order edit fragment this provider stands for; null when the fragment is of another kind.
     */
    public BaseOrderEditFragment fragment() {
        // The type is checked on every call rather than cast once, which lets each delegating
        // method below fall back when the fragment is of another kind.
        return m_fragment instanceof BaseOrderEditFragment ? (BaseOrderEditFragment) m_fragment : null;
    }

    @Override
    public String localOrderId() {
        BaseOrderEditFragment fragment = fragment();
        return fragment != null ? fragment.localOrderId() : null;
    }

    @Override
    public boolean isOCASecondaryOrder() {
        BaseOrderEditFragment fragment = fragment();
        return fragment != null && fragment.isOCASecondaryOrder();
    }

    @Override
    public void onOrderSubmitted(Activity activity, Long orderId, String orderTag) {
        // Submission, Ibalgo and order-rule events all follow this pattern: they are forwarded to
        // the edit fragment when there is one and ignored otherwise.
        BaseOrderEditFragment fragment = fragment();
        if (fragment != null) {
            fragment.onOrderSubmitted(activity, orderId, orderTag);
        }
    }

    @Override
    public void processIbalgoConfig() {
        BaseOrderEditFragment fragment = fragment();
        if (fragment != null) {
            fragment.processIbalgoConfig();
        }
    }

    @Override
    public void processIbalgoParameters() {
        BaseOrderEditFragment fragment = fragment();
        if (fragment != null) {
            fragment.processIbalgoParameters();
        }
    }

    @Override
    public void processOrderRules(OrderRulesResponse rules, char orderSide) {
        BaseOrderEditFragment fragment = fragment();
        if (fragment != null) {
            // The order side arrives as a char and is passed on unchanged together with the rules.
            fragment.processOrderRules(rules, orderSide);
        }
    }

    /**
     * The order's data changed on the server side (e.g. its overnight schedule arrived): the
     * screen shows what depends on it again.
     */
    @Override
    public void refreshOrder() {
        // The refresh here only rechecks the fragment's overnight banner; a fragment that is not
        // an edit fragment ignores it.
        BaseOrderEditFragment fragment = fragment();
        if (fragment != null) {
            fragment.showOvernightBannerIfNeeded();
        }
    }

    /**
     * Shows the order type chosen in the order's decoration (colours, labels).
     */
    public abstract void refreshOrderTypeDecoration(Oe2OrderType orderType);

    /**
     * These abstract methods are the screen-specific half: each order screen shows ads, funds,
     * previews, OCA validation results, overnight trading and settings pages in its own layout.
     */
    public abstract void cashQuantityAdShown(boolean shown);
    public abstract void sharesAdShown(boolean shown);
    public abstract void clearOcaValidation();
    public abstract String getAccountLabel();
    public abstract Account getAccount();
    public abstract boolean allowOvernightTradingSwitch();
    public abstract boolean cashQuantityAdShown();
    public abstract ViewGroup contentView();
    /**
     * Builds the request for preview when preview is true, otherwise for submission. It declares
     * InvalidDataException for entered data that cannot form an order.
     */
    public abstract OrderRequest createOrderRequest(boolean preview, boolean checkParamsAfterPreview) throws InvalidDataException;
    public abstract void onFundsUpdated();
    public abstract void onOrderPreviewCleared();
    public abstract void onOrderPreviewData(PreviewMessage.OrderPreview orderRequest);
    public abstract void onSnapshotRefreshed();
    public abstract void openTradingSettingsActivity(boolean decisionMakerPage);
    public abstract void openTradingSettingsOnDecisionMakerPage();
    public abstract void orderRequestFailed(String reason);
    public abstract void requestOrderPreview();
    public abstract void setFundsOnHold(String buyingPowText, FundsOnHold onHoldInfo);
    public abstract void setMessageState(String message);
    public abstract void setPricePanelVisibility(boolean qualify);
    public abstract void updateAccount(Account account);
    public abstract void updateMainOrderFromOrderData();
    public abstract boolean hasChildOrders();
    public abstract boolean isBag();
    public abstract boolean sharesAdShown();
    public abstract boolean isOcaValidationPreviewRequestInProcess();
    public abstract OrderView getSubscription();
    public abstract void invokeMidPriceHelpDialog();
    public abstract void onOCAValidationPreviewResult(PreviewMessage.OrderPreview request);
    public abstract void onQuantityChanged(Double qty);
    public abstract void requestClarification();
    public abstract void showManualOrderTimeWarningDialog(Account selectedAccount);
    public abstract void showOvernightBannerIfNeeded();
    public abstract void showPresetInfo();
    public abstract void switchOvernightTrading(boolean overnightTrading);
    public abstract void syncPageConfigMenu();

    /** The order entry (subscription) of the order edit fragment; null without one. */
    public OrderEntryBase orderEntry() {
        BaseOrderEditFragment fragment = fragment();
        // Precondition: an edit fragment's subscription must be an OrderEntryBase. The cast is
        // unchecked, so any other subscription type throws ClassCastException here.
        return fragment != null ? (OrderEntryBase) fragment.getSubscription() : null;
    }

    @Override
    public ActivityResultLauncher<Intent> registerForActivityResult(
            ActivityResultCallback<ActivityResult> callback) {
        // Registers through the fragment with the StartActivityForResult contract. AndroidX
        // accepts this only early in the fragment's lifecycle, so call it during setup, not on
        // demand.
        return m_fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
    }

    @Override
    public void showOcaRemoveDialog() {
        // The OCA removal dialog and the missing-account dialog both belong to the edit fragment;
        // for any other fragment kind no dialog appears.
        BaseOrderEditFragment fragment = fragment();
        if (fragment != null) {
            fragment.showOcaRemoveDialog();
        }
    }

    @Override
    public void showAccountNotSelectedDialog() {
        BaseOrderEditFragment fragment = fragment();
        if (fragment != null) {
            fragment.showAccountNotSelectedDialog();
        }
    }

    @Override
    public ContractSelectedParcelable contractSelectedParcelable() {
        Activity activity = getActivity();
        // The contract is read from the activity's launch intent under the contract details key.
        // The result is null when the activity is gone or the intent has no such extra.
        return activity != null ? activity.getIntent().getParcelableExtra("atws.contractdetails.data") : null;
    }

    @Override
    public Record getRecordOrSnapshot() {
        BaseOrderEditFragment fragment = fragment();
        // Without an edit fragment there is no record or snapshot, so callers get null.
        return fragment != null ? fragment.getRecordOrSnapshot() : null;
    }
}
