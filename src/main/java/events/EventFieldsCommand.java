package events;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to a event fields request to its listener. A null listener drops the reply.
 */
public class EventFieldsCommand extends BaseCommand {

    public final EventFieldsListener listener;

    public EventFieldsCommand(EventFieldsListener listener) {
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
            listener.onEventFields(message);
        }
    }

    @Override
    public void onFail(String reason) {
        if (listener != null) {
            listener.onFail(reason);
        }
    }
}
