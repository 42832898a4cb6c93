/*
 * OrderParamCommand calls onOrderParams for each reply, onFail on failure.
 */
package orders;

/**
 * Receives order parameters.
 */
public interface OrderParamListener {
    void onOrderParams(OrderParamMessage reply);

    void onFail(String reason);
}
