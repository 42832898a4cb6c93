package atws.activity.portfolio;

/**
 * The pages of the portfolio screen that other screens open by name.
 */
public enum PortfolioPageNames {
    POSITIONS("positions"),
    BALANCES("balances"),
    PERFORMANCE("performance"),
    TRANSACTIONS("transactions");

    private final String m_symbol;

    PortfolioPageNames(String symbol) {
        m_symbol = symbol;
    }

    /**
     * The page's name in PortfolioPages.
     */
    public String symbol() {
        return m_symbol;
    }
}
