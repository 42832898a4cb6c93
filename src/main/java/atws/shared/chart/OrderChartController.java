package atws.shared.chart;

import atws.shared.sectype.SecurityType;

import control.Record;

import utils.Logger2;

/**
 * What the charts offer for a contract, and the controller of one chart's updates: a suspended chart
 * (its screen is paused) gets no new pictures until it is resumed.
 */
public class OrderChartController {
    private final ChartView.Mode m_mode;
    private final boolean m_interactive;
    private volatile boolean m_suspended;

    public OrderChartController(ChartView.Mode mode, boolean interactive) {
        m_mode = mode;
        m_interactive = interactive;
    }

    /** Whether the chart traces what it does (the trader lines' orders): with debug logging. */
    public static boolean isLogEnabled() {
        return Logger2.isDebugEnabled();
    }

    /** The chart's screen is shown again: it takes new pictures. */
    public void resume() {
        m_suspended = false;
    }

    public void setSuspended(boolean suspended) {
        m_suspended = suspended;
    }

    public boolean isSuspended() {
        return m_suspended;
    }

    /**
     * Whether the chart shows the contract's orders: only a contract that can be ordered (an index
     * cannot) and whose security type is known.
     */
    public static boolean canShowOrders(Record record) {
        SecurityType secType = SecurityType.fromCode(record.secType());
        return !SecurityType.isUnknownType(secType) && secType != SecurityType.INDEX;
    }

    /**
     * Whether the contract trades a volume the chart can show: forex and indices have none.
     */
    public static boolean supportsVolume(Record record) {
        String secType = record.secType();
        return !SecurityType.FOREX.getCode().equals(secType) && !SecurityType.INDEX.getCode().equals(secType);
    }

    public ChartView.Mode mode() {
        return m_mode;
    }
}
