package portfolio;

/**
 * One position of the portfolio: the contract id it is kept under and the texts the screens show
 * for it.
 */
public class PortfolioPosition {
    private final String m_conid;
    private final String m_symbol;
    private final String m_displaySymbol;

    public PortfolioPosition(String conid, String symbol, String displaySymbol) {
        m_conid = conid;
        m_symbol = symbol;
        m_displaySymbol = displaySymbol;
    }

    public String conid() {
        return m_conid;
    }

    public String symbol() {
        return m_symbol;
    }

    /** The symbol as shown; may be empty, then the symbol is shown. */
    public String displaySymbol() {
        return m_displaySymbol;
    }

    /** The key the position's data is kept under: its contract id. */
    public String getKey() {
        return m_conid;
    }

    /** The key shown for the position: its display symbol, else its symbol. */
    public String getDisplayKey() {
        return m_displaySymbol != null && !m_displaySymbol.isEmpty() ? m_displaySymbol : m_symbol;
    }
}
