package contract;

/**
 * A derivative contract offered in a search result group: its symbol (and the derivative's own symbol), sec
 * type and description, whether the user lacks the permission for it, and whether choosing it
 * opens a section of further choices instead of the contract.
 */
public class QuoteInfoPermissionBarLogic extends Derivative {
    private final String m_symbol;
    private final String m_derivativeSymbol;
    private final String m_description;
    private final boolean m_restricted;
    private final boolean m_opensSection;

    public QuoteInfoPermissionBarLogic(String symbol, String derivativeSymbol, String secType, String kind,
            String description, boolean restricted, boolean opensSection) {
        super(secType, kind);
        m_symbol = symbol;
        m_derivativeSymbol = derivativeSymbol;
        m_description = description;
        m_restricted = restricted;
        m_opensSection = opensSection;
    }

    public String getSymbol() {
        return m_symbol;
    }

    public String getDerivativeSymbol() {
        return m_derivativeSymbol;
    }

    public String getDescription() {
        return m_description;
    }

    public boolean isRestricted() {
        return m_restricted;
    }

    public boolean opensSection() {
        return m_opensSection;
    }

    @Override
    public String toString() {
        return m_symbol + " " + getSecType();
    }
}
