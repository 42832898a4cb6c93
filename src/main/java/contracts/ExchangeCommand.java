package contracts;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to a exchange list request to its listener. A null listener drops the reply.
 */
public class ExchangeCommand extends BaseCommand {

    /**
     * Receives the reply to a exchange list request.
     */
    public interface Listener {

        void onExchanges(ResponseMessage reply);

        void onFail(String reason);
    }

    public final Listener listener;

    public ExchangeCommand(Listener listener) {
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
            listener.onExchanges(message);
        }
    }

    @Override
    public void onFail(String reason) {
        if (listener != null) {
            listener.onFail(reason);
        }
    }
}
