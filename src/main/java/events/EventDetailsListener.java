package events;

import cb.ResponseMessage;

/**
 * Receives the reply to a event details request.
 */
public interface EventDetailsListener {

    void onEventDetails(ResponseMessage reply);

    void onFail(String reason);
}
