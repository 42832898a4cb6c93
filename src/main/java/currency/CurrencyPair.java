package currency;

/**
 * A pair of currencies to convert between, with the server's rate: one unit of "from" buys rate units of "to"; and the
 * server's forex contract of the pair (null when it has none), whose symbol is the currency that it buys or sells.
 */
public class CurrencyPair {
    private final Currency m_from;
    private final Currency m_to;
    private final double m_rate;
    private final String m_conidEx;
    private final String m_symbol;

    public CurrencyPair(Currency from, Currency to, double rate, String conidEx, String symbol) {
        m_from = from;
        m_to = to;
        m_rate = rate;
        m_conidEx = conidEx;
        m_symbol = symbol;
    }

    public Currency from() {
        return m_from;
    }

    public Currency to() {
        return m_to;
    }

    public double rate() {
        return m_rate;
    }

    public String conidEx() {
        return m_conidEx;
    }

    /** Whether the contract trades the "from" currency (converting sells it), else the "to" currency (converting buys it). */
    public boolean sellsFrom() {
        return m_from.code().equals(m_symbol);
    }

    @Override
    public String toString() {
        return m_from.code() + "." + m_to.code();
    }
}
