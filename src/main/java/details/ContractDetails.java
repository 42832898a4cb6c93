package details;

/**
 * The symbol and security type of a contract.
 */
public class ContractDetails {
    private final String m_symbol;
    private final String m_secType;

    public ContractDetails(String symbol, String secType) {
        m_symbol = symbol;
        m_secType = secType;
    }

    public String symbol() {
        return m_symbol;
    }

    public String secType() {
        return m_secType;
    }
}
