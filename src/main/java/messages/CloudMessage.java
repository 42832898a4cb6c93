package messages;

import cb.BaseMessage;

/**
 * A message to the cloud storage service (type "CS"): the operation and its payload.
 */
public class CloudMessage extends BaseMessage {
    public static final String TYPE = "CS";
    public static final int OPERATION_TAG = 9410;
    public static final int PAYLOAD_TAG = 9411;

    public CloudMessage(String operation, String payload) {
        super(TYPE);
        addField(OPERATION_TAG, operation);
        addField(PAYLOAD_TAG, payload);
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
