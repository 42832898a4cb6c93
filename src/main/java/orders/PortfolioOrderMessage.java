package orders;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

/**
 * Portfolio order request (type "PO") for a conid and account, with PnL converted to the base currency when asked.
 */
public class PortfolioOrderMessage extends BaseMessage {
    public static final String TYPE = "PO";

    public PortfolioOrderMessage() {
        super(TYPE);
    }

    /**
     * The reply form: every field of the reply, as read.
     */
    public PortfolioOrderMessage(ResponseMessage response) {
        super(response.getType());
        for (TagValue tv : response.getPacket().tagValues()) {
            if (!hasField(tv.getTag())) {
                setField(tv.getTag(), tv.getValue());
            }
        }
    }

    public static final int CONID_TAG = 8300;
    public static final int CONVERT_PNL_TAG = 8301;
    public static final int ACCOUNT_TAG = 8302;

    public static PortfolioOrderMessage create(Long conid, boolean convertPnL, long accountId) {
        PortfolioOrderMessage m = new PortfolioOrderMessage();
        m.addField(CONID_TAG, conid == null ? null : conid.toString());
        m.addField(CONVERT_PNL_TAG, convertPnL ? "1" : "0");
        m.addField(ACCOUNT_TAG, Long.toString(accountId));
        return m;
    }
}
