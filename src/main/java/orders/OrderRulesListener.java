package orders;

/**
 * Receives the order rules of a request, or the reason it failed.
 */
public interface OrderRulesListener {
    void onRules(OrderRulesResponse response);

    void onError(String errorText);
}
