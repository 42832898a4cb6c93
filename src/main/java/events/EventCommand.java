package events;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to a event request to its listener. A null listener drops the reply.
 */
public class EventCommand extends BaseCommand {

    public final EventListener listener;

    public EventCommand(EventListener listener) {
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
            listener.onEvent(message);
        }
    }

    @Override
    public void onFail(String reason) {
        if (listener != null) {
            listener.onFail(reason);
        }
    }
}
