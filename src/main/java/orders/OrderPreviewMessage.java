package orders;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

/**
 * Order preview request (type "PV") for a preview request; the reply carries the preview.
 */
public class OrderPreviewMessage extends BaseMessage {
    public static final String TYPE = "PV";

    public OrderPreviewMessage() {
        super(TYPE);
    }

    /**
     * The reply form: every field of the reply, as read.
     */
    public OrderPreviewMessage(ResponseMessage response) {
        super(response.getType());
        for (TagValue tv : response.getPacket().tagValues()) {
            if (!hasField(tv.getTag())) {
                setField(tv.getTag(), tv.getValue());
            }
        }
    }

    public static final int REQUEST_TAG = 8270;

    public static OrderPreviewMessage create(Object request) {
        OrderPreviewMessage m = new OrderPreviewMessage();
        m.addField(REQUEST_TAG, request == null ? null : request.toString());
        return m;
    }
}
