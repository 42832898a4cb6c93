package lookup;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

/**
 * Lookup request (type "LU") for a query text.
 */
public class LookupMessage extends BaseMessage {
    public static final String TYPE = "LU";

    public LookupMessage() {
        super(TYPE);
    }

    /**
     * The reply form: every field of the reply, as read.
     */
    public LookupMessage(ResponseMessage response) {
        super(response.getType());
        for (TagValue tv : response.getPacket().tagValues()) {
            if (!hasField(tv.getTag())) {
                setField(tv.getTag(), tv.getValue());
            }
        }
    }

    public static final int QUERY_TAG = 8140;

    public static LookupMessage create(String query) {
        LookupMessage m = new LookupMessage();
        m.addField(QUERY_TAG, query);
        return m;
    }
}
