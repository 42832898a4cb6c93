package orders;

/**
 * Receives the outcome of an order cancel request.
 */
public interface CancelOrderProcessor {
    void onCancelled(CancelOrderResult data);

    void onFailure(String error);
}
