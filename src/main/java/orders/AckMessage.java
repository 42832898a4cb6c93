package orders;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

/**
 * Acknowledgement (type "AK") that a notification type was read or added; nothing is answered.
 */
public class AckMessage extends BaseMessage {
    public static final String TYPE = "AK";

    public AckMessage() {
        super(TYPE);
    }

    /**
     * The reply form: every field of the reply, as read.
     */
    public AckMessage(ResponseMessage response) {
        super(response.getType());
        for (TagValue tv : response.getPacket().tagValues()) {
            if (!hasField(tv.getTag())) {
                setField(tv.getTag(), tv.getValue());
            }
        }
    }

    public static final int ACTION_TAG = 8200;
    public static final int TYPE_CODE_TAG = 8201;

    public static AckMessage read(String typeCode) {
        return create("R", typeCode);
    }

    public static AckMessage add(String typeCode) {
        return create("A", typeCode);
    }

    private static AckMessage create(String action, String typeCode) {
        AckMessage m = new AckMessage();
        m.addField(ACTION_TAG, action);
        m.addField(TYPE_CODE_TAG, typeCode);
        return m;
    }
}
