package portfolio;

/**
 * A position of the portfolio: the contract it is in (all fields as the server sends them), its
 * underlying for derivatives, and the chart periods the contract offers.
 */
public class Position {
    private final String m_conid;
    private final String m_symbol;
    private final String m_secType;
    private final String m_exchange;
    private final String m_currency;
    private final String m_expiry;
    private final String m_strike;
    private final String m_right;
    private final String m_multiplier;
    private final String m_description;
    private final String m_companyName;
    private final String m_listingExchange;
    private final String m_tradingClass;
    private final String m_displaySymbol;
    private final Position m_underlying;
    private final String m_chartPeriods;

    public Position(String conid, String symbol, String secType, String exchange, String currency, String expiry, String strike, String right, String multiplier, String description, String companyName, String listingExchange, String tradingClass, String displaySymbol,
            Position underlying, String chartPeriods) {
        m_conid = conid;
        m_symbol = symbol;
        m_secType = secType;
        m_exchange = exchange;
        m_currency = currency;
        m_expiry = expiry;
        m_strike = strike;
        m_right = right;
        m_multiplier = multiplier;
        m_description = description;
        m_companyName = companyName;
        m_listingExchange = listingExchange;
        m_tradingClass = tradingClass;
        m_displaySymbol = displaySymbol;
        m_underlying = underlying;
        m_chartPeriods = chartPeriods;
    }

    public String getConid() {
        return m_conid;
    }

    public String getSymbol() {
        return m_symbol;
    }

    public String getSecType() {
        return m_secType;
    }

    public String getExchange() {
        return m_exchange;
    }

    public String getCurrency() {
        return m_currency;
    }

    public String getExpiry() {
        return m_expiry;
    }

    public String getStrike() {
        return m_strike;
    }

    public String getRight() {
        return m_right;
    }

    public String getMultiplier() {
        return m_multiplier;
    }

    public String getDescription() {
        return m_description;
    }

    public String getCompanyName() {
        return m_companyName;
    }

    public String getListingExchange() {
        return m_listingExchange;
    }

    public String getTradingClass() {
        return m_tradingClass;
    }

    public String getDisplaySymbol() {
        return m_displaySymbol;
    }

    public boolean hasUnderlying() {
        return m_underlying != null;
    }

    public Position getUnderlying() {
        return m_underlying;
    }

    /**
     * The chart periods of the contract, comma-separated.
     */
    public String chartPeriods() {
        return m_chartPeriods;
    }

    @Override
    public String toString() {
        return "Position[" + m_conid + " " + m_symbol + " " + m_secType + "]";
    }
}
