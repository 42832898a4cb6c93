/*
 * Forwards ResponseHandler events to an OrderListener. Errors and failures become onMessage calls,
 * timeouts pass straight through, and each response is wrapped as either an AlgoOrderMessage or an
 * OrderMessage.
 */
package orders;

import aa.ErrorDetailsHandler;
import aa.ResponseHandler;

import cb.ResponseMessage;

import db.IdGenerator;

import l8.StringUtils;

public class OrderListenerAdapter extends ResponseHandler implements ErrorDetailsHandler {

    public final OrderListener listener;

    public OrderListenerAdapter(OrderListener listener_) {
        listener = listener_;
    }

    @Override
    public void onError(String error) {
        // A plain error carries no response, so the listener gets a null OrderError here; only
        // onFailure supplies one.
        listener.onMessage(error, null);
    }

    @Override
    public void onFailure(String error, ResponseMessage response) {
        OrderError orderError = new OrderError(response);
        listener.onMessage(error, orderError);
    }

    @Override
    public void onTimeout() {
        listener.onTimeout();
    }

    @Override
    public void onResponse(ResponseMessage response) {
        String id = IdGenerator.GROUP_IDS.readValue(response.getPacket());
        // A non-empty group id marks a group of algo orders; an empty or absent one marks a single
        // order.
        if (StringUtils.isNotEmpty(id)) {
            AlgoOrderMessage message = new AlgoOrderMessage(response);
            listener.onOrderGroup(message);
        } else {
            OrderMessage message = new OrderMessage(response);
            listener.onOrder(message);
        }
    }
}
