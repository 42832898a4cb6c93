package ccpcloud;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to a cloud storage request to its listener. PayloadCommand does the same for
 * raw cloud messages.
 */
public class CloudStorageCommand extends BaseCommand {
    public final Listener listener;

    public CloudStorageCommand(Listener listener) {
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

    /**
     * Receives the reply to a cloud storage request.
     */
    public interface Listener {

        void onStored(ResponseMessage reply);

        void onFail(String reason);
    }

    /**
     * The command of a raw cloud message.
     */
    public static class PayloadCommand extends CloudStorageCommand {
        public PayloadCommand(Listener listener) {
            super(listener);
        }
    }
}
