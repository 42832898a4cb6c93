/*
 * create() builds the outgoing request, and the reply constructor wraps a server reply so that its
 * flags field can be read with flags(); both forms share one tag set.
 */
package contractdetails;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

import java.util.List;

/**
 * Market data subscription flags request (type "SF") for an order name and conid; ids go comma-separated.
 */
public class SubscriptionFlagsMessage extends BaseMessage {
    public static final String TYPE = "SF";

    public SubscriptionFlagsMessage() {
        super(TYPE);
    }

    /**
     * The reply form: every field of the reply, as read.
     */
    public SubscriptionFlagsMessage(ResponseMessage response) {
        super(response.getType());
        for (TagValue tv : response.getPacket().tagValues()) {
            // A tag that is already present is not overwritten, so a tag repeated in the packet
            // keeps its first value.
            if (!hasField(tv.getTag())) {
                setField(tv.getTag(), tv.getValue());
            }
        }
    }

    public static final int ORDER_NAME_TAG = 8120;
    public static final int CONID_TAG = 8121;
    public static final int IDS_TAG = 8122;
    /**
     * Only replies carry this tag; create never sets it.
     */
    public static final int FLAGS_TAG = 8123;

    public static SubscriptionFlagsMessage create(String orderName, long conid, List ids) {
        SubscriptionFlagsMessage m = new SubscriptionFlagsMessage();
        m.addField(ORDER_NAME_TAG, orderName);
        // The conid goes out as decimal text.
        m.addField(CONID_TAG, Long.toString(conid));
        StringBuilder sb = new StringBuilder();
        // A null or empty ids list still sends the ids field, as an empty string.
        if (ids != null) {
            for (Object id : ids) {
                // A comma goes before every id but the first, so ids [5, 7] become "5,7".
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(id);
            }
        }
        m.addField(IDS_TAG, sb.toString());
        return m;
    }

    public String flags() {
        return getText(FLAGS_TAG);
    }
}
