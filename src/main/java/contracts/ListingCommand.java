package contracts;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to a listing request to its listener. A null listener drops the reply.
 */
public class ListingCommand extends BaseCommand {

    /**
     * Receives the reply to a listing request.
     */
    public interface Listener {

        void onListing(ResponseMessage reply);

        void onFail(String reason);
    }

    public final Listener listener;

    public ListingCommand(Listener listener) {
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
            listener.onListing(message);
        }
    }

    @Override
    public void onFail(String reason) {
        if (listener != null) {
            listener.onFail(reason);
        }
    }
}
