package net;

import cb.BaseMessage;

/**
 * Tells the server to stop answering a request (type "CX", the cancelled request's id in tag
 * 9003).
 */
public class CancelMessage extends BaseMessage {
    public static final String TYPE = "CX";
    public static final int CANCELLED_ID_TAG = 9003;

    public CancelMessage() {
        super(TYPE);
    }

    public static CancelMessage create(String requestId) {
        CancelMessage m = new CancelMessage();
        m.addField(CANCELLED_ID_TAG, requestId);
        return m;
    }
}
