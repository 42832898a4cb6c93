package atws.shared.chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import chart.ChartPaintSettings;

import chartbase.ChartPaintMetrics;

import history.TimeSeriesData;

/**
 * Paints a time series as a line through the bars' closing prices, scaled to the rectangle it is
 * given, with the series title and the period above it, and the chart's trader lines at their
 * prices. An interactive chart tracks a touch, tells its callback and the bar under it; on any
 * chart a touch at a selectable trader line's height hands that line to the callback. A compact
 * chart uses small texts.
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
    private volatile float m_lastLeft;
    private volatile float m_lastRight;
    private volatile List<ChartTraderLine> m_lines = Collections.emptyList();
    private volatile float m_lastTop;
    private volatile float m_lastBottom;
    private volatile double m_lastMin;
    private volatile double m_lastRange;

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

    /** The trader lines painted at their prices (the chart's OrderChartController lines, kept as they change). */
    public void setTraderLines(List<ChartTraderLine> lines) {
        m_lines = lines;
    }

    /**
     * A touch at a selectable trader line's height goes to the callback with that line; otherwise only an
     * interactive chart takes touches: the touch's x picks the bar getTouchInfo tells.
     */
    public boolean handleTouch(MotionEvent event, PointF touchLast) {
        ChartTraderLine line = event != null ? lineAt(event.getY()) : null;
        if (event == null || (!m_interactive && line == null)) {
            return false;
        }
        if (m_interactive) {
            m_touchX = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ? -1 : event.getX();
        }
        if (touchLast != null) {
            touchLast.set(event.getX(), event.getY());
        }
        ChartPaintCallback callback = m_callback;
        if (callback != null) {
            callback.onChartTouch(line != null ? line : m_traderLine, event);
        }
        m_redrawRequested = true;
        return true;
    }

    /** The selectable trader line nearest to the height y, within a finger's reach (12dp); null with none there. */
    private ChartTraderLine lineAt(float y) {
        float reach = 12 * Resources.getSystem().getDisplayMetrics().density;
        ChartTraderLine found = null;
        for (ChartTraderLine line : m_lines) {
            float distance = Math.abs(priceY(line.getPrice()) - y);
            if (line.isSelectable() && m_lastRange > 0 && distance <= reach) {
                reach = distance;
                found = line;
            }
        }
        return found;
    }

    /** The height of the price in the last paint. */
    private float priceY(double price) {
        return (float) (m_lastBottom - (price - m_lastMin) / m_lastRange * (m_lastBottom - m_lastTop));
    }

    /**
     * The closing price of the bar under the touch; null with no bar there.
     */
    public String getTouchInfo(MotionEvent event, PointF touchLast) {
        TimeSeriesData series = m_series;
        int idx = barIndex(series, event != null ? event.getX() : m_touchX);
        return idx < 0 ? null : String.valueOf(series.getBars().get(idx).close);
    }

    /** The index of the bar at x in the last paint; -1 with no bar there. */
    private int barIndex(TimeSeriesData series, float x) {
        if (series == null || series.getSeriesCount() == 0 || m_lastWidth <= 0 || x < 0) {
            return -1;
        }
        int count = series.getSeriesCount();
        return Math.min(count - 1, Math.max(0, Math.round((x - m_lastLeft) * (count - 1) / (m_lastRight - m_lastLeft))));
    }

    /**
     * The bar at x with its balloon's texts: open, close, high, low, the change of its close from the previous bar's
     * close (the first bar's: from its open) in percent, and its volume; null with no bar there.
     */
    public BarGraphPainter.BarData getBarData(float x) {
        TimeSeriesData series = m_series;
        int idx = barIndex(series, x);
        if (idx < 0) {
            return null;
        }
        TimeSeriesData.Bar bar = series.getBars().get(idx);
        double from = idx > 0 ? series.getBars().get(idx - 1).close : bar.open;
        String change = from != 0 ? String.format(Locale.US, "%+.2f%%", (bar.close - from) / from * 100) : "";
        return new BarGraphPainter.BarData(new BarGraphPainter.BarData.BarBalloonText(price(bar.open), price(bar.close),
                price(bar.high), price(bar.low), change, String.valueOf(bar.volume)));
    }

    /** A price with its digits, at least two. */
    private static String price(double price) {
        BigDecimal value = BigDecimal.valueOf(price);
        return value.setScale(Math.max(2, value.stripTrailingZeros().scale()), RoundingMode.HALF_UP).toPlainString();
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
            m_lastLeft = left;
            m_lastRight = right;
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
            for (ChartTraderLine traderLine : m_lines) {
                min = Math.min(min, traderLine.getPrice());
                max = Math.max(max, traderLine.getPrice());
            }
            double range = max > min ? max - min : 1;
            m_lastTop = top;
            m_lastBottom = bottom;
            m_lastMin = min;
            m_lastRange = range;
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
            line.setColor(theme.textColor);
            for (ChartTraderLine traderLine : m_lines) {
                float y = priceY(traderLine.getPrice());
                canvas.drawLine(left, y, right, y, line);
                String price = price(traderLine.getPrice());
                canvas.drawText(price, right - text.measureText(price), y - metrics.margin, text);
            }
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
