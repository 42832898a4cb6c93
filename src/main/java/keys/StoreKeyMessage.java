/*
 * create() makes a request with a fresh request id and the name and value as two tagged text
 * fields; the regulatory data is held on the message, not added as a field.
 */
package keys;

import cb.BaseMessage;

import marketdata.RegulatoryData;

/**
 * Stores a named value on the server, type "sk".
 */
public class StoreKeyMessage extends BaseMessage {
    public static final int NAME_TAG = 6341;
    public static final int VALUE_TAG = 6342;

    private RegulatoryData m_data;

    public StoreKeyMessage() {
        super("sk");
    }

    public static StoreKeyMessage create(String name, String value, RegulatoryData data) {
        StoreKeyMessage msg = new StoreKeyMessage();
        msg.assignRequestId();
        msg.m_data = data;
        msg.addField(NAME_TAG, name);
        msg.addField(VALUE_TAG, value);
        return msg;
    }

    /**
     * A reply is awaited.
     */
    @Override
    public boolean needsResponse() {
        return true;
    }
}
