package orders;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

/**
 * Order status query (type "OS"); the reply carries the status fields of the order.
 */
public class OrderStatusMessage extends BaseMessage {
    public static final String TYPE = "OS";

    public OrderStatusMessage() {
        super(TYPE);
    }

    /**
     * The reply form: every field of the reply, as read.
     */
    public OrderStatusMessage(ResponseMessage response) {
        super(response.getType());
        for (TagValue tv : response.getPacket().tagValues()) {
            if (!hasField(tv.getTag())) {
                setField(tv.getTag(), tv.getValue());
            }
        }
    }

    public static final int ORDER_ID_TAG = 8290;

    public static OrderStatusMessage create(String orderId) {
        OrderStatusMessage m = new OrderStatusMessage();
        m.addField(ORDER_ID_TAG, orderId);
        return m;
    }
}
