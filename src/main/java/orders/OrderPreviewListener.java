package orders;

/**
 * Receives an order preview.
 */
public interface OrderPreviewListener {
    void onPreview(OrderPreviewMessage reply);

    void onFail(String reason);
}
