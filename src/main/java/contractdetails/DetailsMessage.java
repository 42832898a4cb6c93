package contractdetails;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

/**
 * Contract details request (type "CD") for a conid, stamped with the request time; the reply carries the details fields.
 */
public class DetailsMessage extends BaseMessage {
    public static final String TYPE = "CD";

    public DetailsMessage() {
        super(TYPE);
    }

    /**
     * The reply form: every field of the reply, as read.
     */
    public DetailsMessage(ResponseMessage response) {
        super(response.getType());
        for (TagValue tv : response.getPacket().tagValues()) {
            if (!hasField(tv.getTag())) {
                setField(tv.getTag(), tv.getValue());
            }
        }
    }

    public static final int CONID_TAG = 8110;
    public static final int TIME_TAG = 8111;

    public static DetailsMessage create(String conid, long timeMillis) {
        DetailsMessage m = new DetailsMessage();
        m.addField(CONID_TAG, conid);
        m.addField(TIME_TAG, Long.toString(timeMillis));
        return m;
    }

    public String conid() {
        return getText(CONID_TAG);
    }
}
