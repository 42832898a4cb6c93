package atws.activity.portfolio;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The pages of the portfolio screen and which of them the user switched on (all by default).
 */
public enum PortfolioPages {
    POSITIONS("positions"),
    BALANCES("balances"),
    PERFORMANCE("performance"),
    TRANSACTIONS("transactions");

    private static final Set<PortfolioPages> s_disabled = new CopyOnWriteArraySet<>();

    private final String m_symbol;

    PortfolioPages(String symbol) {
        m_symbol = symbol;
    }

    public String symbol() {
        return m_symbol;
    }

    /**
     * The page with the given name; null for none.
     */
    public static PortfolioPages bySymbol(String symbol) {
        for (PortfolioPages page : values()) {
            if (page.m_symbol.equals(symbol)) {
                return page;
            }
        }
        return null;
    }

    public boolean userEnabled() {
        return !s_disabled.contains(this);
    }
}
