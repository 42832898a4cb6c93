package orders;

import org.json.JSONException;

/**
 * Receives the algo configurations that an order request for algo parameters returns. An order
 * reply is parsed into AlgoConfigs; a failure, a timeout, an unparsable reply or an order group
 * ends in onFail.
 */
public abstract class ResponseCallback implements OrderListener {

    public abstract void onFail(String error);

    public abstract void onConfigs(AlgoConfigs configs);

    @Override
    public void onMessage(String message, OrderError error) {
        onFail(message);
    }

    @Override
    public void onTimeout() {
        onFail("timeout");
    }

    @Override
    public void onOrder(OrderMessage order) {
        AlgoConfigs configs;
        try {
            configs = AlgoConfigs.parse(order.algoConfigs());
        } catch (JSONException e) {
            onFail("Invalid algo configs: " + e.getMessage());
            return;
        }
        onConfigs(configs);
    }

    @Override
    public void onOrderGroup(AlgoOrderMessage orderGroup) {
        onFail("unexpected order group");
    }
}
