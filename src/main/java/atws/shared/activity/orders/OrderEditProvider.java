package atws.shared.activity.orders;

import messages.InvalidDataException;

import orders.OrderRequest;

/**
 * The order screen's side of an order: builds the order request from what the user entered.
 */
public interface OrderEditProvider {
    OrderRequest createOrderRequest(boolean preview, boolean checkParamsAfterPreview) throws InvalidDataException;

    /**
     * Shows the order again from its current data.
     */
    void refreshOrder();
}
