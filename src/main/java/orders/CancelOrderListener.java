package orders;

/**
 * Told the outcome of an order cancel sent from an orders list: the server's result (its message
 * is empty when every order was cancelled) or the failure of the request.
 */
public interface CancelOrderListener {
    void onCancelResult(CancelOrderResult result);

    void onCancelFailed(String error);
}
