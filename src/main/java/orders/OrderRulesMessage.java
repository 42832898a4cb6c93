/*
 * Builds the outgoing rules request in one of two shapes and reads the rules text back from the
 * reply. forRequest sets the contract, action, fields, presets, close flag, order id and order
 * type tags, while forAlgo sets only the contract and the algo strategy. Neither sets RULES_TAG,
 * which is read from the reply only.
 */
package orders;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

/**
 * Order rules request (type "OR") built from a rules request or an algo request; the reply carries the rules.
 */
public class OrderRulesMessage extends BaseMessage {
    public static final String TYPE = "OR";

    public OrderRulesMessage() {
        super(TYPE);
    }

    /**
     * The reply form: every field of the reply, as read.
     */
    public OrderRulesMessage(ResponseMessage response) {
        // The type comes from the reply rather than being fixed to TYPE.
        super(response.getType());
        // A tag that is already present is not overwritten, so when a tag repeats, its first value
        // is kept.
        for (TagValue tv : response.getPacket().tagValues()) {
            if (!hasField(tv.getTag())) {
                setField(tv.getTag(), tv.getValue());
            }
        }
    }

    public static final int CONIDEX_TAG = 8210;
    public static final int ACTION_TAG = 8211;
    public static final int FIELDS_TAG = 8212;
    public static final int PRESETS_TAG = 8213;
    public static final int CLOSE_ORDER_TAG = 8214;
    public static final int ORDER_ID_TAG = 8215;
    public static final int ORDER_TYPE_TAG = 8216;
    public static final int ALGO_TAG = 8217;
    public static final int RULES_TAG = 8218;

    public static OrderRulesMessage forRequest(OrderRulesRequest request) {
        OrderRulesMessage m = new OrderRulesMessage();
        m.addField(CONIDEX_TAG, request.conidEx());
        // A null action, fields, presets or order id is passed as null rather than turned into
        // text.
        m.addField(ACTION_TAG, request.action() == null ? null : String.valueOf(request.action()));
        m.addField(FIELDS_TAG, request.fields() == null ? null : request.fields().toString());
        m.addField(PRESETS_TAG, request.presets() == null ? null : request.presets().toString());
        // The close flag is always sent, as "1" or "0".
        m.addField(CLOSE_ORDER_TAG, request.closeOrder() ? "1" : "0");
        m.addField(ORDER_ID_TAG, request.orderId() == null ? null : request.orderId().toString());
        m.addField(ORDER_TYPE_TAG, request.orderType());
        return m;
    }

    public static OrderRulesMessage forAlgo(AlgoRequest request) {
        OrderRulesMessage m = new OrderRulesMessage();
        m.addField(CONIDEX_TAG, request.conidEx());
        // None of the rules-request tags are set for an algo request.
        m.addField(ALGO_TAG, request.strategy());
        return m;
    }

    /**
     * The rules of a reply, as JSON text.
     */
    public String rules() {
        // OrderRulesCommand passes this text to OrderRulesResponse.parse.
        return getText(RULES_TAG);
    }
}
