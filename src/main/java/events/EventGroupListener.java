package events;

import cb.ResponseMessage;

/**
 * Receives the reply to a event group request.
 */
public interface EventGroupListener {

    void onEventGroup(ResponseMessage reply);

    void onFail(String reason);
}
