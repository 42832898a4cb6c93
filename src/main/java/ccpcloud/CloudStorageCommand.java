package ccpcloud;

import cb.MessageProxy;
import cb.ResponseMessage;

import commands.BaseCommand;

import db.IdGenerator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes the reply to a cloud storage request to its callback: the JSON of the reply's CONTENT
 * field (an empty object when there is none) with the reply fields, or the error. A subscription
 * (get-and-subscribe) stays registered for the updates that follow; PayloadCommand does the same
 * for raw cloud messages.
 */
public class CloudStorageCommand extends BaseCommand {
    public final StorageRequests.Callback listener;
    private final boolean m_subscription;

    public CloudStorageCommand(StorageRequests.Callback listener) {
        this(listener, false);
    }

    public CloudStorageCommand(StorageRequests.Callback listener, boolean subscription) {
        this.listener = listener;
        m_subscription = subscription;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (listener == null) {
            return;
        }
        if (message.isError()) {
            listener.onRequestFailed(message.error());
            return;
        }
        String content = message.getString(IdGenerator.CONTENT.id());
        JSONObject data;
        try {
            data = content == null || content.trim().isEmpty() ? new JSONObject() : new JSONObject(content);
        } catch (JSONException e) {
            listener.onRequestFailed("Malformed JSON content: " + e.getMessage());
            return;
        }
        listener.onDataReceived(data, new MessageProxy(message));
    }

    @Override
    public void onFail(String reason) {
        if (listener != null) {
            listener.onRequestFailed(reason);
        }
    }

    @Override
    public boolean isSubscription() {
        return m_subscription;
    }

    /**
     * Receives the reply to a cloud storage request (the callbacks of StorageRequests.Callback).
     */
    public interface Listener extends StorageRequests.Callback {
    }

    /**
     * The command of a raw cloud message.
     */
    public static class PayloadCommand extends CloudStorageCommand {
        public PayloadCommand(StorageRequests.Callback listener) {
            super(listener, true);
        }
    }
}
