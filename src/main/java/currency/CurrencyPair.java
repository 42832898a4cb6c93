package currency;

/**
 * A pair of currencies to convert between, with the server's rate: one unit of "from" buys rate units of "to".
 */
public class CurrencyPair {
    private final Currency m_from;
    private final Currency m_to;
    private final double m_rate;

    public CurrencyPair(Currency from, Currency to, double rate) {
        m_from = from;
        m_to = to;
        m_rate = rate;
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

    @Override
    public String toString() {
        return m_from.code() + "." + m_to.code();
    }
}
