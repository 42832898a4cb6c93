package events;

import cb.ResponseMessage;

/**
 * Receives the reply to a event order request.
 */
public interface EventOrderListener {

    void onEventOrder(ResponseMessage reply);

    void onFail(String reason);
}
