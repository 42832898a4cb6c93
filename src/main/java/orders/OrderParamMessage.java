package orders;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

/**
 * Order parameters request (type "OP") for a contract and an account; the reply carries the parameters as JSON.
 */
public class OrderParamMessage extends BaseMessage {
    public static final String TYPE = "OP";

    public OrderParamMessage() {
        super(TYPE);
    }

    /**
     * The reply form: every field of the reply, as read.
     */
    public OrderParamMessage(ResponseMessage response) {
        super(response.getType());
        for (TagValue tv : response.getPacket().tagValues()) {
            if (!hasField(tv.getTag())) {
                setField(tv.getTag(), tv.getValue());
            }
        }
    }

    public static final int CONTRACT_TAG = 8260;
    public static final int ACCOUNT_TAG = 1;
    public static final int PARAMS_TAG = 8261;

    public static OrderParamMessage create(String contractId, Object account) {
        OrderParamMessage m = new OrderParamMessage();
        m.addField(CONTRACT_TAG, contractId);
        m.addField(ACCOUNT_TAG, account == null ? null : account.toString());
        return m;
    }

    public String params() {
        return getText(PARAMS_TAG);
    }
}
