package portfolio;

/**
 * One position of the portfolio: the contract id it is kept under and the texts the screens show
 * for it.
 */
public class PortfolioPosition {
    private final String m_conid;
    private final String m_symbol;
    private final String m_displaySymbol;
    private final String m_marketPrice;

    public PortfolioPosition(String conid, String symbol, String displaySymbol) {
        this(conid, symbol, displaySymbol, null);
    }

    public PortfolioPosition(String conid, String symbol, String displaySymbol, String marketPrice) {
        m_conid = conid;
        m_symbol = symbol;
        m_displaySymbol = displaySymbol;
        m_marketPrice = marketPrice;
    }

    /** The price the position is valued at; null when the server gave none. */
    public String marketPrice() {
        return m_marketPrice;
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
