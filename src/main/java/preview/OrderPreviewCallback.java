package preview;

import orders.OrderError;

/**
 * Receives the outcome of an order preview. onError gets an error reply; onFail a request that
 * could not be done. All are hooks that do nothing unless overridden.
 */
public interface OrderPreviewCallback {

    default void onOrderPreviewData(PreviewMessage.OrderPreview preview) {
    }

    default void onError(String errorText, OrderError orderError) {
    }

    default void onFail(String errorText) {
    }
}
