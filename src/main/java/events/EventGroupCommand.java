package events;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to a event group request to its listener. A null listener drops the reply.
 */
public class EventGroupCommand extends BaseCommand {

    public final EventGroupListener listener;

    public EventGroupCommand(EventGroupListener listener) {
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
            listener.onEventGroup(message);
        }
    }

    @Override
    public void onFail(String reason) {
        if (listener != null) {
            listener.onFail(reason);
        }
    }
}
