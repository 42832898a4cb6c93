package oca;

import java.io.Serializable;

/**
 * The arguments of the pending OCA order list: the OCA group, the order the screen shows and that order's status.
 */
public class OcaOrderListArgs implements Serializable {
    private final String m_groupId;
    private final Long m_orderId;
    private final String m_orderStatus;

    public OcaOrderListArgs(String groupId, Long orderId, String orderStatus) {
        m_groupId = groupId;
        m_orderId = orderId;
        m_orderStatus = orderStatus;
    }

    public String groupId() {
        return m_groupId;
    }

    public Long orderId() {
        return m_orderId;
    }

    public String orderStatus() {
        return m_orderStatus;
    }
}
