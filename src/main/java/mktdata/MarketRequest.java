package mktdata;

/**
 * A market data request of one record: the contract (conidEx, exchange), the fields asked for and
 * the request id.
 */
public class MarketRequest {
    private final String m_conidEx;
    private final String m_exchange;
    private final BondFlagsList m_fields;
    private final String m_requestId;

    public MarketRequest(String conidEx, String exchange, BondFlagsList fields, String requestId) {
        m_conidEx = conidEx;
        m_exchange = exchange;
        m_fields = fields;
        m_requestId = requestId;
    }

    public String conidEx() {
        return m_conidEx;
    }

    public String exchange() {
        return m_exchange;
    }

    public BondFlagsList fields() {
        return m_fields;
    }

    public String requestId() {
        return m_requestId;
    }

    @Override
    public String toString() {
        return "MarketRequest[" + m_requestId + " " + m_conidEx + (m_exchange == null ? "" : "@" + m_exchange) + "]";
    }
}
