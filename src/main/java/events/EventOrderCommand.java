package events;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to a event order request to its listener. A null listener drops the reply.
 */
public class EventOrderCommand extends BaseCommand {

    public final EventOrderListener listener;

    public EventOrderCommand(EventOrderListener listener) {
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
            listener.onEventOrder(message);
        }
    }

    @Override
    public void onFail(String reason) {
        if (listener != null) {
            listener.onFail(reason);
        }
    }
}
