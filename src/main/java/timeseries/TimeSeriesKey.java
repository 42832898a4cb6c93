package timeseries;

import chartdata.ChartPaintMetrics;

import f8.ChartRequest;

/**
 * The key of a chart's time series: the request it was asked with (contract, period or bar size) and the chart type
 * (price mode) it is painted in.
 */
public class TimeSeriesKey {
    private final ChartRequest m_request;

    public TimeSeriesKey(ChartRequest request) {
        m_request = request;
    }

    /** The chart type the series is painted in; the period mode when the request names none. */
    public ChartPaintMetrics chartType() {
        ChartPaintMetrics mode = m_request.priceMode();
        return mode != null ? mode : ChartPaintMetrics.DEFAULT;
    }
}
