package tradefilters;

import java.util.Objects;

import ordermodel.OrderFilter;

/**
 * The filter of the trades list: the days it shows (bit i: the day i days before today; the
 * server keeps seven days) and, where the list is opened for one contract, its conidEx.
 */
public class TradesFilter extends OrderFilter {
    public static final int ALL_DAYS = 0x7F;

    private final int m_dayFlags;
    private final String m_conidExchange;

    private TradesFilter(int dayFlags, String conidExchange) {
        m_dayFlags = dayFlags;
        m_conidExchange = conidExchange;
    }

    /** The trades of the days whose bits are set, of every contract. */
    public static TradesFilter fromFlags(int dayFlags) {
        return new TradesFilter(dayFlags, null);
    }

    /** The trades of the seven days of one contract. */
    public static TradesFilter forConidExchange(String conidExchange) {
        return new TradesFilter(ALL_DAYS, conidExchange);
    }

    public int dayFlags() {
        return m_dayFlags;
    }

    /** The contract the list is limited to, or null for all. */
    public String conidExchange() {
        return m_conidExchange;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TradesFilter && ((TradesFilter) o).m_dayFlags == m_dayFlags
                && Objects.equals(((TradesFilter) o).m_conidExchange, m_conidExchange);
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_dayFlags, m_conidExchange);
    }

    @Override
    public String toString() {
        return "TradesFilter[days=" + Integer.toBinaryString(m_dayFlags) + (m_conidExchange != null ? ", " + m_conidExchange : "") + "]";
    }
}
