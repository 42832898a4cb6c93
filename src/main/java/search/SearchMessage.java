/*
 * Builds contract search requests and copies replies into the same message type, so one class
 * serves both directions. create fills the numbered fields; the reply constructor copies every
 * tag-value pair from the response packet.
 */
package search;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

/**
 * Contract search request (type "SR"). Only given values are sent; the objects go in their text form.
 */
public class SearchMessage extends BaseMessage {
    public static final String TYPE = "SR";

    public SearchMessage() {
        super(TYPE);
    }

    /**
     * The reply form: every field of the reply, as read.
     */
    public SearchMessage(ResponseMessage response) {
        super(response.getType());
        for (TagValue tv : response.getPacket().tagValues()) {
            // Only tags not yet set are copied, so with a repeated tag the first value is kept.
            if (!hasField(tv.getTag())) {
                setField(tv.getTag(), tv.getValue());
            }
        }
    }

    public static final int TEXT_TAG = 8150;
    public static final int ORIGIN_TAG = 8151;
    public static final int CONID_TAG = 8152;
    public static final int FILTER_TAG = 8153;
    public static final int CONSTRAINT_TAG = 8154;
    public static final int CONIDEX_TAG = 8155;
    public static final int CONTEXT_TAG = 8156;

    public static SearchMessage create(String searchText, Object origin, long conid, Object filter, Object constraint,
            Object conidEx, Object context) {
        SearchMessage m = new SearchMessage();
        m.addField(TEXT_TAG, searchText);
        m.addField(ORIGIN_TAG, origin == null ? null : origin.toString());
        // A conid of 0 means none and is not sent.
        if (conid != 0L) {
            m.addField(CONID_TAG, Long.toString(conid));
        }
        m.addField(FILTER_TAG, filter == null ? null : filter.toString());
        m.addField(CONSTRAINT_TAG, constraint == null ? null : constraint.toString());
        m.addField(CONIDEX_TAG, conidEx == null ? null : conidEx.toString());
        m.addField(CONTEXT_TAG, context == null ? null : context.toString());
        return m;
    }
}
