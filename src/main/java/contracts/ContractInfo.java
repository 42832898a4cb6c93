package contracts;

/**
 * The identity of a contract: its conid with exchange and its sec type code.
 */
public class ContractInfo {
    private final ConidEx m_conidEx;
    private final String m_secType;

    public ContractInfo(ConidEx conidEx, String secType) {
        m_conidEx = conidEx;
        m_secType = secType;
    }

    public ConidEx conidEx() {
        return m_conidEx;
    }

    public String secType() {
        return m_secType;
    }

    @Override
    public String toString() {
        return m_conidEx + " " + m_secType;
    }
}
