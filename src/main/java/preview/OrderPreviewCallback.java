package preview;

import orders.OrderError;

/**
 * Receives the outcome of an order preview. onError gets an error reply; onFail or onFailure a
 * request that could not be done (each command reports through its own one). All are hooks that
 * do nothing unless overridden.
 */
public interface OrderPreviewCallback {

    default void onOrderPreviewData(PreviewMessage.OrderPreview preview) {
    }

    default void onOrderPreviewData(OrderPreview.PreviewData data) {
    }

    default void onError(String errorText, OrderError orderError) {
    }

    default void onFail(String errorText) {
    }

    default void onFailure(String errorText) {
    }
}
