/*
 * Hands one algo configuration reply, parsed by AlgoConfigs.fromResponse, or one error to a
 * ResponseCallback.
 */
package orders;

import aa.ResponseHandler;

import cb.ResponseMessage;

public class OrderRequestAdapter extends ResponseHandler {

    public ResponseCallback callback;

    public OrderRequestAdapter(ResponseCallback callback_) {
        callback = callback_;
    }

    @Override
    public void onError(String errorMessage) {
        callback.onFail(errorMessage);
        // Dropping the callback after delivery releases it and keeps it from being called a second
        // time.
        callback = null;
    }

    @Override
    public void onResponse(ResponseMessage response) {
        AlgoConfigs configs = AlgoConfigs.fromResponse(response);
        callback.onConfigs(configs);
        callback = null;
    }
}
