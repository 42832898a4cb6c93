package orders;

import control.PriceFormatter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What an order rules request asks for: the contract, the side, the order fields, the presets,
 * whether the order closes a position, and for a modification the order id and type.
 */
public class OrderRulesRequest {
    private final String m_conidEx;
    private final Character m_action;
    private final JSONObject m_fields;
    private final Object m_presets;
    private final boolean m_closeOrder;
    private final Long m_orderId;
    private final String m_orderType;
    private final JSONObject m_extraParams;

    public OrderRulesRequest(String conidEx, Character action, JSONObject fields, Object presets, boolean closeOrder,
            Long orderId, String orderType, JSONObject extraParams) {
        m_conidEx = conidEx;
        m_action = action;
        m_fields = fields;
        m_presets = presets;
        m_closeOrder = closeOrder;
        m_orderId = orderId;
        m_orderType = orderType;
        m_extraParams = extraParams;
    }

    public String conidEx() {
        return m_conidEx;
    }

    public Character action() {
        return m_action;
    }

    public JSONObject fields() {
        return m_fields;
    }

    public Object presets() {
        return m_presets;
    }

    public boolean closeOrder() {
        return m_closeOrder;
    }

    public Long orderId() {
        return m_orderId;
    }

    public String orderType() {
        return m_orderType;
    }

    public JSONObject extraParams() {
        return m_extraParams;
    }

    /**
     * The params of a secondary rules request (BaseOrderSubscriptionLogic.requestSecondaryRules): the rules type and the
     * order's fields ("FLDS") under the entry form's names; the quantity in shares or in cash, the prices as the order has
     * them. Null fields are left out.
     */
    public static JSONObject create(PriceFormatter formatter, OrderRulesType type, boolean closeOrder, Number quantity,
            Number cashQuantity, String tif, String orderType, Object price, Object auxPrice, Object secondaryPrice,
            Double trailingAmount, String trailingPercent, String sideType, boolean outsideRth, String tradingSession,
            Object slot16, Object slot17, Object slot18) {
        try {
            JSONObject fields = new JSONObject().put("quantity", quantity).put("cashQuantity", cashQuantity).put("tif", tif)
                    .put("orderType", orderType).put("limitPrice", price).put("stopPrice", auxPrice).put("secondaryPrice", secondaryPrice)
                    .put("trailingAmount", trailingAmount).put("trailingPercent", trailingPercent).put("sideType", sideType)
                    .put("tradingSession", tradingSession);
            if (closeOrder) {
                fields.put("closeOrder", true);
            }
            if (outsideRth) {
                fields.put("outsideRth", true);
            }
            return new JSONObject().put("type", String.valueOf(type)).put("FLDS", fields);
        } catch (JSONException e) {
            return null;
        }
    }
}
