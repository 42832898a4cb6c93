package control;

import atws.shared.sectype.SecurityType;

/**
 * What a record knows of its contract: the contract, its security type and whether it is an
 * event contract.
 */
public class ContractInfo {
    private final Contract m_contract;
    private final SecurityType m_secType;
    private final boolean m_eventContract;

    public ContractInfo(Contract contract, SecurityType secType, boolean eventContract) {
        m_contract = contract;
        m_secType = secType;
        m_eventContract = eventContract;
    }

    public Contract getContract() {
        return m_contract;
    }

    public int conid() {
        return m_contract.getConid();
    }

    public SecurityType getSecType() {
        return m_secType;
    }

    public boolean isEventContract() {
        return m_eventContract;
    }

    /** Whether the record flags its contract (as an event contract). */
    public boolean isFlagged() {
        return m_eventContract;
    }
}
