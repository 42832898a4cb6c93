package marketdata;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

import java.util.Collection;
import java.util.List;

/**
 * Market data on the wire. Outgoing, type "MD": a subscribe, an expanded subscribe, a snapshot or a
 * subscribe-all request for one account; the record keys go comma-separated in SUBSCRIPTIONS_TAG.
 * Incoming, the reply's fields are copied as they are: RECORD_KEY_TAG names the record, every other
 * tag is a field value of it.
 */
public class MarketDataMessage extends BaseMessage {
    public static final String TYPE = "MD";
    public static final int ACCOUNT_TAG = 1;
    public static final int ACTION_TAG = 8000;
    public static final int SUBSCRIPTIONS_TAG = 8001;
    public static final int SNAPSHOT_TAG = 8002;
    public static final int LINKS_KEY_TAG = 8003;
    public static final int EXPANDED_TAG = 8004;
    public static final int RECORD_KEY_TAG = 8005;

    public static final String SUBSCRIBE = "S";
    public static final String SUBSCRIBE_ALL = "A";
    public static final String SNAPSHOT = "P";

    public MarketDataMessage() {
        super(TYPE);
    }

    public MarketDataMessage(ResponseMessage response) {
        super(response.getType());
        for (TagValue tv : response.getPacket().tagValues()) {
            if (!hasField(tv.getTag())) {
                setField(tv.getTag(), tv.getValue());
            }
        }
    }

    private static MarketDataMessage request(String action, String accountId, Collection subscriptions) {
        MarketDataMessage m = new MarketDataMessage();
        m.addField(ACTION_TAG, action);
        m.addField(ACCOUNT_TAG, accountId);
        m.addField(SUBSCRIPTIONS_TAG, join(subscriptions));
        return m;
    }

    public static MarketDataMessage subscribe(String accountId, List subscriptions) {
        return request(SUBSCRIBE, accountId, subscriptions);
    }

    /**
     * A subscribe that also asks for the expanded (extra) fields when expanded is set.
     */
    public static MarketDataMessage subscribeExpanded(String accountId, Collection subscriptions, boolean expanded) {
        MarketDataMessage m = request(SUBSCRIBE, accountId, subscriptions);
        m.addField(EXPANDED_TAG, expanded ? "1" : "0");
        return m;
    }

    /**
     * One-time data when isSnapshot is set, otherwise a streaming request for the same keys.
     */
    public static MarketDataMessage snapshot(String accountId, List subscriptions, boolean isSnapshot, String linksKey) {
        MarketDataMessage m = request(SNAPSHOT, accountId, subscriptions);
        m.addField(SNAPSHOT_TAG, isSnapshot ? "1" : "0");
        m.addField(LINKS_KEY_TAG, linksKey);
        return m;
    }

    public static MarketDataMessage subscribeAll(String accountId, Collection subscriptions) {
        return request(SUBSCRIBE_ALL, accountId, subscriptions);
    }

    /**
     * The key of the record that a reply carries data for.
     */
    public String recordKey() {
        return getText(RECORD_KEY_TAG);
    }

    static String join(Collection values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (Object v : values) {
                if (v == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('|');
                }
                sb.append(v);
            }
        }
        return sb.toString();
    }
}
