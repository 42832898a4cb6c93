package events;

import cb.ResponseMessage;

/**
 * Receives the reply to a event fields request.
 */
public interface EventFieldsListener {

    void onEventFields(ResponseMessage reply);

    void onFail(String reason);
}
