/*
 * Builds a request whose fields are keyed by the numeric tags below. create() assigns a request id
 * and keeps the regulatory query on the message without adding it as a field. It then adds the
 * five fields in tag order, each as text.
 */
package keys;

import cb.BaseMessage;

import marketdata.RegulatoryQuery;

/**
 * Asks the server for a signing key for an action, type "kr".
 */
public class KeyRequestMessage extends BaseMessage {
    public static final int ORDER_SERVER_ID_TAG = 6331;
    public static final int SERVER_VERSION_TAG = 6332;
    public static final int ACTION_TAG = 6333;
    public static final int DISPLAY_TEXT_TAG = 6334;
    public static final int TIME_TAG = 6335;

    private RegulatoryQuery m_regulatoryQuery;

    public KeyRequestMessage() {
        super("kr");
    }

    public static KeyRequestMessage create(String orderServerId, RegulatoryQuery regQuery, int serverVersion,
            String actionName, String displayText, long timeMillis) {
        KeyRequestMessage msg = new KeyRequestMessage();
        msg.assignRequestId();
        msg.m_regulatoryQuery = regQuery;
        msg.addField(ORDER_SERVER_ID_TAG, orderServerId);
        msg.addField(SERVER_VERSION_TAG, Integer.toString(serverVersion));
        msg.addField(ACTION_TAG, actionName);
        msg.addField(DISPLAY_TEXT_TAG, displayText);
        // Numbers are sent as decimal text, so timeMillis 1500 becomes "1500".
        msg.addField(TIME_TAG, Long.toString(timeMillis));
        return msg;
    }

    /**
     * True, so a reply to this request is awaited.
     */
    @Override
    public boolean needsResponse() {
        return true;
    }
}
