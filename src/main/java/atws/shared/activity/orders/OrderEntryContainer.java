package atws.shared.activity.orders;

import android.app.Activity;

import account.Account;
import account.FundsOnHold;

import chart.ChartEventListener;

import messages.HsbcOrderDisclaimer;

import preview.PreviewMessage;

/**
 * The order entry screen as the order logic sees it: what it shows and asks of the user.
 */
public interface OrderEntryContainer {
    Activity getActivity();

    Account getSelectedAccount();

    /**
     * Whether the user is typing in a field (then nothing is overwritten).
     */
    boolean isEditing();

    /**
     * The view that shows the order preview's values.
     */
    ChartEventListener getPreviewView();

    /**
     * The view that shows the contract's market data.
     */
    ChartEventListener getRecordView();

    /**
     * The view that shows the underlying's market data.
     */
    ChartEventListener getUnderlyingRecordListenable();

    void checkButtons();

    void clearFailedOrderState();

    void collapseOrderPreview();

    void onAccountsListChanged();

    void resetSliders();

    void setBuyingPowerAvailableFunds(QuoteData availableFunds);

    /**
     * Shows the funds on hold (deposits not yet credited) of the order's account.
     */
    void setFundsOnHold(String depositOnCreditHold, FundsOnHold fundsOnHold);

    void setPresetId(String presetId);

    void setSubscriptionId(String subscriptionId);

    void showHSBCOrderDisclaimer(HsbcOrderDisclaimer orderDisclaimer);

    void showMidPriceHelpDialog();

    void updateFractionsAd();

    void updateSnapshotButton();

    /**
     * The result of the preview that validates an OCA group; null when the preview failed or was
     * not sent.
     */
    void onOCAValidationPreviewResult(PreviewMessage.OrderPreview preview);
}
