package aa;

import cb.FixMessage;

/**
 * Handles a received message seen as its type and fields.
 */
public interface MessageCallback {
    void onMessage(FixMessage message);
}
