/*
 * Builds notification requests of type "FY" and wraps their replies. forQueries joins the query
 * codes with commas into one field under QUERIES_TAG, and forQuery sends a single query through
 * it. The reply constructor copies the packet's tag values onto a message of the reply's type.
 */
package fyi;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

import java.util.Collections;
import java.util.List;

/**
 * Notification (FYI) request (type "FY") for one or more queries; the codes go comma-separated.
 */
public class FyiMessage extends BaseMessage {
    public static final String TYPE = "FY";

    public FyiMessage() {
        super(TYPE);
    }

    /**
     * The reply form: every field of the reply, as read.
     */
    public FyiMessage(ResponseMessage response) {
        super(response.getType());
        for (TagValue tv : response.getPacket().tagValues()) {
            // Tags the message already has are not overwritten.
            if (!hasField(tv.getTag())) {
                setField(tv.getTag(), tv.getValue());
            }
        }
    }

    public static final int QUERIES_TAG = 8160;

    public static FyiMessage forQuery(FyiQuery query) {
        return forQueries(Collections.singletonList(query));
    }

    public static FyiMessage forQueries(List queries) {
        FyiMessage m = new FyiMessage();
        StringBuilder sb = new StringBuilder();
        if (queries != null) {
            for (Object q : queries) {
                if (q == null) {
                    continue;
                }
                // The comma goes only between codes, so queries "a", null, "b" give "a,b".
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(((FyiQuery) q).code());
            }
        }
        // Added even for a null or empty list, with the value "".
        m.addField(QUERIES_TAG, sb.toString());
        return m;
    }
}
