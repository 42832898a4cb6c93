/*
 * Holds, in final fields, the contract, security type and exchange that identify a record, and
 * gives them back unchanged.
 */
package control;

import contracts.ConidEx;

/**
 * Identifies a record: contract, security type and exchange.
 */
public class RecordKey {
    private final ConidEx m_conidEx;
    private final String m_secType;
    private final String m_exchange;

    public RecordKey(ConidEx conidEx, String secType, String exchange) {
        m_conidEx = conidEx;
        m_secType = secType;
        m_exchange = exchange;
    }

    public ConidEx conidEx() {
        return m_conidEx;
    }

    public String secType() {
        return m_secType;
    }

    public String exchange() {
        return m_exchange;
    }

    @Override
    public String toString() {
        // The same text RecordsService.getOrCreate uses as its map key, so two keys differing only
        // in security type print alike.
        return Record.keyOf(m_conidEx, m_exchange);
    }
}
