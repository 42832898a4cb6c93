package keys;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to a key request to its listener. A null listener drops the reply.
 */
public class KeyRequestCommand extends BaseCommand {

    public final KeyRequestListener listener;

    public KeyRequestCommand(KeyRequestListener listener) {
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
            listener.onKey(message);
        }
    }

    @Override
    public void onFail(String reason) {
        if (listener != null) {
            listener.onFail(reason);
        }
    }
}
