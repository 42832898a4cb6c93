package chart;

import atws.shared.chart.ChartView;

import chartbase.ChartPaintSettingsHolder;

import chartbase.ChartPaintMetrics;

/**
 * The settings of one paint of a chart: the rectangle painted into, the metrics, the view mode,
 * smoothing and alpha, and what the chart's held settings add.
 */
public class ChartPaintSettings {
    public final int left;
    public final int top;
    public final int width;
    public final int height;
    public final boolean useAlpha;
    public final ChartPaintMetrics metrics;
    public ChartView.Mode mode;
    public boolean smooth;
    public boolean showTitle = true;
    public int lineColor;

    public ChartPaintSettings(int left, int top, int width, int height, boolean useAlpha, ChartPaintMetrics metrics) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.useAlpha = useAlpha;
        this.metrics = metrics;
    }

    public void setMode(ChartView.Mode mode) {
        this.mode = mode;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    /**
     * Takes over the held settings; none held keeps the defaults.
     */
    public void apply(ChartPaintSettingsHolder holder) {
        if (holder != null) {
            showTitle = holder.showTitle;
            lineColor = holder.lineColor;
        }
    }
}
