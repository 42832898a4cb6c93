package atws.shared.activity.orders;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import app.contract.select.ContractSelectedParcelable;

import control.Record;

import messages.InvalidDataException;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import orders.OrderRequest;
import orders.OrderRulesResponse;

import preview.OrderPreview.OrderPreviewData;

/**
 * The order screen's side of an order: builds the order request from what the user entered.
 */
public interface OrderEditProvider {
    OrderRequest createOrderRequest(boolean preview, boolean checkParamsAfterPreview) throws InvalidDataException;

    /**
     * Shows the order again from its current data.
     */
    default void refreshOrder() {
    }

    /** The screen's view of the given id; null for a screen without views (a headless preview). */
    default View findViewById(int viewId) {
        return null;
    }

    default Activity getActivity() {
        return null;
    }

    /** The order was submitted (with its id and warning) from the given screen. */
    default void onOrderSubmitted(Activity activity, Long orderId, String warningMessage) {
    }

    /** The order could not be built or sent. */
    default void orderRequestFailed(String errorText) {
    }

    /** Shows the main order again from the order data. */
    default void updateMainOrderFromOrderData() {
    }

    /** The server's preview of the order (an empty one when none came). */
    default void onOrderPreviewData(OrderPreviewData orderPreviewData) {
    }

    default void processOrderRules(OrderRulesResponse rules, char orderSide) {
    }

    // ---- one-cancels-another staging (OneCancelsAnotherController); a screen without it keeps these defaults

    /** Registers for the result of a screen this one opens; null for a screen that opens none. */
    default ActivityResultLauncher<Intent> registerForActivityResult(
            ActivityResultCallback<ActivityResult> callback) {
        return null;
    }

    default boolean isOCASecondaryOrder() {
        return false;
    }

    default String localOrderId() {
        return null;
    }

    default void showOcaRemoveDialog() {
    }

    default void showAccountNotSelectedDialog() {
    }

    default void setMessageState(String message) {
    }

    default void onOcaGroupChanged() {
    }

    /** The contract the screen was opened for; null when it was given none. */
    default ContractSelectedParcelable contractSelectedParcelable() {
        return null;
    }

    default Record getRecordOrSnapshot() {
        return null;
    }
}
