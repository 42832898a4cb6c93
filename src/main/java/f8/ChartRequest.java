package f8;

import atws.shared.sectype.ContractId;

import chartdata.ChartPaintMetrics;

import history.SourceWidget;
import history.TimeSeriesPan;

import java.util.List;

/**
 * A request for a contract's time series: the contract, the period ("1d", "1m" ...), the flag
 * of the contract's type (see ChartUtils.isFlagEnabled) and the part of the screen it is for.
 */
public class ChartRequest {
    private final ContractId m_conidEx;
    private final String m_period;
    private final boolean m_flag;
    private final SourceWidget m_widget;
    // the chart screens' request (ChartSettingsDialog.createRequest): price source, bar size or period, price mode, studies ...
    private final String m_priceSource;
    private final String m_barSize;
    private final ChartPaintMetrics m_priceMode;
    private final String[] m_studies;
    private final String[] m_events;
    private final List<String> m_studiesConfig;
    private final boolean m_autoRefresh;
    private final String m_timeZone;
    private final TimeSeriesPan m_pan;

    public ChartRequest(ContractId conidEx, String period, boolean flag, SourceWidget widget) {
        m_conidEx = conidEx;
        m_period = period;
        m_flag = flag;
        m_widget = widget;
        m_priceSource = null;
        m_barSize = null;
        // a period's chart is painted in the default (period) mode
        m_priceMode = ChartPaintMetrics.DEFAULT;
        m_studies = null;
        m_events = null;
        m_studiesConfig = null;
        m_autoRefresh = false;
        m_timeZone = null;
        m_pan = TimeSeriesPan.NONE;
    }

    /**
     * A chart screen's request: bar size and period exclude each other (one is null); timeZone is
     * the exchange zone the times are asked in (null: the device's).
     */
    public ChartRequest(ContractId conidEx, String priceSource, String barSize, String period, ChartPaintMetrics priceMode, String[] studies,
                        String[] events, List<String> studiesConfig, boolean autoRefresh, String timeZone, TimeSeriesPan pan) {
        m_conidEx = conidEx;
        m_period = period;
        m_flag = false;
        m_widget = null;
        m_priceSource = priceSource;
        m_barSize = barSize;
        m_priceMode = priceMode;
        m_studies = studies;
        m_events = events;
        m_studiesConfig = studiesConfig;
        m_autoRefresh = autoRefresh;
        m_timeZone = timeZone;
        m_pan = pan;
    }

    public String barSize() {
        return m_barSize;
    }

    public ChartPaintMetrics priceMode() {
        return m_priceMode;
    }

    public String[] studies() {
        return m_studies;
    }

    public String[] events() {
        return m_events;
    }

    public List<String> studiesConfig() {
        return m_studiesConfig;
    }

    public boolean autoRefresh() {
        return m_autoRefresh;
    }

    public ContractId getContractId() {
        return m_conidEx;
    }

    public String getPeriod() {
        return m_period;
    }

    public boolean isFlag() {
        return m_flag;
    }

    public String getLabel() {
        return m_conidEx + "/" + m_period;
    }

    @Override
    public String toString() {
        return "ChartRequest[" + getLabel() + " " + (m_widget != null ? m_widget : m_priceSource + " " + m_barSize + " " + m_priceMode + " tz=" + m_timeZone + " " + m_pan) + "]";
    }
}
