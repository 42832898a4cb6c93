package keys;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to a store key request to its listener. A null listener drops the reply.
 */
public class StoreKeyCommand extends BaseCommand {

    public final StoreKeyListener listener;

    public StoreKeyCommand(StoreKeyListener listener) {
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
            listener.onStored(message);
        }
    }

    @Override
    public void onFail(String reason) {
        if (listener != null) {
            listener.onFail(reason);
        }
    }
}
