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
    private final long m_orderId;

    private TradesFilter(int dayFlags, String conidExchange, long orderId) {
        m_dayFlags = dayFlags;
        m_conidExchange = conidExchange;
        m_orderId = orderId;
    }

    /** The trades of the days whose bits are set, of every contract. */
    public static TradesFilter forDays(int dayFlags) {
        return new TradesFilter(dayFlags, null, Long.MAX_VALUE);
    }

    /** The trades of the seven days of one contract. */
    public static TradesFilter forConidExchange(String conidExchange) {
        return new TradesFilter(ALL_DAYS, conidExchange, Long.MAX_VALUE);
    }

    /** The same filter, limited to the fills of one order (Long.MAX_VALUE: any order). */
    public TradesFilter withOrderId(long orderId) {
        return new TradesFilter(m_dayFlags, m_conidExchange, orderId);
    }

    /** Whether the filter only picks days (no contract, no order): the day strip shows it. */
    public static boolean isDaysFilter(TradesFilter filter) {
        return filter != null && filter.m_conidExchange == null && filter.m_orderId == Long.MAX_VALUE;
    }

    /** The order whose fills are shown, or Long.MAX_VALUE for any. */
    public long orderId() {
        return m_orderId;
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
                && Objects.equals(((TradesFilter) o).m_conidExchange, m_conidExchange) && ((TradesFilter) o).m_orderId == m_orderId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_dayFlags, m_conidExchange, m_orderId);
    }

    @Override
    public String toString() {
        return "TradesFilter[days=" + Integer.toBinaryString(m_dayFlags) + (m_conidExchange != null ? ", " + m_conidExchange : "") + "]";
    }
}
