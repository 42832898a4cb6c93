package aa;

import cb.Message;

/**
 * Handles a received reply.
 */
public interface MessageHandler {
    void onMessage(Message msg);
}
