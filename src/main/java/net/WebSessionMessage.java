package net;

import cb.BaseMessage;

/**
 * Asks the server for a web session of the current login (type "WS"); the reply carries the
 * session's fields.
 */
public class WebSessionMessage extends BaseMessage {
    public static final String TYPE = "WS";

    public WebSessionMessage() {
        super(TYPE);
    }

    public static WebSessionMessage create() {
        WebSessionMessage m = new WebSessionMessage();
        m.assignRequestId();
        return m;
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
