package events;

import cb.ResponseMessage;

/**
 * Receives the reply to a event request.
 */
public interface EventListener {

    void onEvent(ResponseMessage reply);

    void onFail(String reason);
}
