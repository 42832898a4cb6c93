package orders;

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
}
