package contract;

/**
 * A derivative offered for an underlying in the search results: its sec type code and its kind
 * key (e.g. "OPT", "FOP", "BOND").
 */
public class Derivative {
    private final String m_secType;
    private final String m_kind;

    public Derivative(String secType, String kind) {
        m_secType = secType;
        m_kind = kind;
    }

    public String getSecType() {
        return m_secType;
    }

    public String getKind() {
        return m_kind;
    }

    @Override
    public String toString() {
        return m_secType + "/" + m_kind;
    }
}
