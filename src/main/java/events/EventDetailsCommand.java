package events;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to a event details request to its listener. A null listener drops the reply.
 */
public class EventDetailsCommand extends BaseCommand {

    public final EventDetailsListener listener;

    public EventDetailsCommand(EventDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (listener == null) {
            return;
        }
        if (message.isError()) {
            listener.onFail(message.error());
        } else {
            listener.onEventDetails(message);
        }
    }

    @Override
    public void onFail(String reason) {
        if (listener != null) {
            listener.onFail(reason);
        }
    }
}
