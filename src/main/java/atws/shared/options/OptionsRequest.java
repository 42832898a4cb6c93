package atws.shared.options;

/**
 * Opens the options of an underlying: its contract id, the options' security type and its symbol.
 */
public class OptionsRequest {
    private final String m_conid;
    private final String m_secType;
    private final String m_symbol;

    public OptionsRequest(String conid, String secType, String symbol) {
        m_conid = conid;
        m_secType = secType;
        m_symbol = symbol;
    }

    public String conid() {
        return m_conid;
    }

    public String secType() {
        return m_secType;
    }

    public String symbol() {
        return m_symbol;
    }

    @Override
    public String toString() {
        return "OptionsRequest[" + m_conid + " " + m_secType + " " + m_symbol + "]";
    }
}
