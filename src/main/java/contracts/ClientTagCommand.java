package contracts;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to a client tag request to its listener. A null listener drops the reply.
 */
public class ClientTagCommand extends BaseCommand {

    public final ClientTagListener listener;

    public ClientTagCommand(ClientTagListener listener) {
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
            listener.onClientTag(message);
        }
    }

    @Override
    public void onFail(String reason) {
        if (listener != null) {
            listener.onFail(reason);
        }
    }
}
