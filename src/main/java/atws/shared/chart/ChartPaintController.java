package atws.shared.chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.List;

import chart.ChartPaintSettings;

import chartbase.ChartPaintMetrics;

import history.TimeSeriesData;

/**
 * Paints a time series as a line through the bars' closing prices, scaled to the rectangle it is
 * given, with the series title and the period above it. An interactive chart tracks a touch, tells
 * its callback and the bar under it; a compact one uses small texts.
 */
public class ChartPaintController {
    private volatile TimeSeriesData m_series;
    private final boolean m_interactive;
    private final String m_period;
    private final boolean m_compact;
    private final ChartTraderLine m_traderLine;
    private volatile ChartPaintCallback m_callback;
    private volatile boolean m_forceRefresh;
    private volatile boolean m_redrawRequested;
    private volatile boolean m_busy;
    private float m_touchX = -1;
    private int m_lastWidth;

    public ChartPaintController(TimeSeriesData series, boolean interactive, String period, boolean compact, ChartTraderLine traderLine, ChartPaintCallback callback) {
        m_series = series;
        m_interactive = interactive;
        m_period = period;
        m_compact = compact;
        m_traderLine = traderLine;
        m_callback = callback;
    }

    /**
     * The next paint happens even if nothing changed since the last one.
     */
    public void setForceRefresh(boolean forceRefresh) {
        m_forceRefresh = forceRefresh;
    }

    public boolean needsRedraw() {
        return m_forceRefresh || m_redrawRequested;
    }

    public boolean requestRedraw(boolean animate) {
        m_redrawRequested = true;
        return true;
    }

    public boolean isBusy() {
        return m_busy;
    }

    /**
     * The line is drawn at once; nothing animates.
     */
    public boolean isAnimating() {
        return false;
    }

    public ChartPaintMetrics getPaintMetrics() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        float scaled = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return new ChartPaintMetrics(4 * density, 1.5f * density, (m_compact ? 10 : 13) * scaled);
    }

    /**
     * Only an interactive chart takes touches: the touch's x picks the bar getTouchInfo tells.
     */
    public boolean handleTouch(MotionEvent event, PointF touchLast) {
        if (!m_interactive || event == null) {
            return false;
        }
        m_touchX = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ? -1 : event.getX();
        if (touchLast != null) {
            touchLast.set(event.getX(), event.getY());
        }
        ChartPaintCallback callback = m_callback;
        if (callback != null) {
            callback.onChartTouch(m_traderLine, event);
        }
        m_redrawRequested = true;
        return true;
    }

    /**
     * The closing price of the bar under the touch; null with no bar there.
     */
    public String getTouchInfo(MotionEvent event, PointF touchLast) {
        TimeSeriesData series = m_series;
        float x = event != null ? event.getX() : m_touchX;
        if (series == null || series.getSeriesCount() == 0 || m_lastWidth <= 0 || x < 0) {
            return null;
        }
        List<TimeSeriesData.Bar> bars = series.getBars();
        int idx = Math.min(bars.size() - 1, Math.max(0, Math.round(x * (bars.size() - 1) / m_lastWidth)));
        return String.valueOf(bars.get(idx).close);
    }

    public void paint(Canvas canvas, ChartPaintSettings settings, float adjustHorizontalMargin, ChartTheme theme, boolean retainBitmap) {
        TimeSeriesData series = m_series;
        m_busy = true;
        try {
            m_lastWidth = settings.width;
            if (!theme.isTransparentBackground()) {
                canvas.drawColor(theme.getBackgroundColor());
            }
            if (series == null || series.getSeriesCount() == 0) {
                return;
            }
            ChartPaintMetrics metrics = settings.metrics;
            float left = settings.left + metrics.margin + adjustHorizontalMargin;
            float right = settings.left + settings.width - metrics.margin - adjustHorizontalMargin;
            float top = settings.top + metrics.margin;
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(theme.textColor);
            text.setTextSize(metrics.textSize);
            String title = series.getTitle();
            boolean showTitle = settings.showTitle && title != null && !title.isEmpty();
            if (showTitle || m_period != null) {
                top += metrics.textSize;
                if (showTitle) {
                    String subtitle = series.getSubtitle();
                    canvas.drawText(subtitle == null || subtitle.isEmpty() ? title : title + " " + subtitle, left, top, text);
                }
                if (m_period != null) {
                    canvas.drawText(m_period, right - text.measureText(m_period), top, text);
                }
                top += metrics.margin;
            }
            float bottom = settings.top + settings.height - metrics.margin;
            List<TimeSeriesData.Bar> bars = series.getBars();
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (TimeSeriesData.Bar bar : bars) {
                min = Math.min(min, bar.close);
                max = Math.max(max, bar.close);
            }
            double range = max > min ? max - min : 1;
            float stepX = bars.size() > 1 ? (right - left) / (bars.size() - 1) : 0;
            Path path = new Path();
            for (int i = 0; i < bars.size(); i++) {
                float x = left + i * stepX;
                float y = (float) (bottom - (bars.get(i).close - min) / range * (bottom - top));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            Paint line = new Paint(settings.smooth ? Paint.ANTI_ALIAS_FLAG : 0);
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(metrics.lineWidth);
            line.setColor(settings.lineColor != 0 ? settings.lineColor : theme.lineColor);
            if (!settings.useAlpha) {
                line.setAlpha(255);
            }
            canvas.drawPath(path, line);
            m_forceRefresh = false;
            m_redrawRequested = false;
        } finally {
            m_busy = false;
        }
    }

    /**
     * Drops the series; the controller paints nothing after this.
     */
    public void release() {
        m_series = null;
    }

    /**
     * Unhooks the controller from its callback.
     */
    public void detach() {
        m_callback = null;
    }
}
