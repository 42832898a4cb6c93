package ccpcloud;

import cb.MessageProxy;

import org.json.JSONObject;

/**
 * The callbacks of cloud storage requests.
 */
public final class StorageRequests {
    private StorageRequests() {
    }

    /**
     * Receives the reply to a watchlist storage request: its JSON content and the reply fields, or
     * the error.
     */
    public interface Callback {

        void onDataReceived(JSONObject data, MessageProxy messageProxy);

        void onRequestFailed(String reason);
    }
}
