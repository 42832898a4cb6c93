package atws.shared.chart;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.activity.base.ActivityBase;

import chartdata.ChartDataSet;

import control.Record;

import f8.ChartRequest;

/**
 * Puts a screen's chart into its holder view: the chart view (createView) showing the pictures of the
 * chart subscription's series (it is the subscription's paint callback), the chart's size and the
 * state it keeps while the screen is away. Screens override the hooks (onLayoutChanged,
 * onChartPainted, onTraderLineClicked).
 */
public class ChartAdapter implements ChartPaintCallback {
    private static final String PERIOD_KEY = "atws.chart.period";
    private static volatile boolean s_discardChartData = true;

    private final Activity m_activity;
    private final ViewGroup m_holder;
    private final boolean m_interactive;
    private final ActivityBase m_chart;
    private final ChartView.Mode m_mode;
    private Record m_record;
    private ChartView m_chartView;
    private View.OnClickListener m_clickListener;
    private int m_width;
    private int m_height;
    private String m_restoredPeriod;

    public ChartAdapter(Activity activity, ViewGroup holder, boolean interactive, ActivityBase chart, ChartView.Mode mode, Record record) {
        m_activity = activity;
        m_holder = holder;
        m_interactive = interactive;
        m_chart = chart;
        m_mode = mode;
        m_record = record;
    }

    /**
     * Whether the chart data of a closed chart goes with it (false: the full-screen chart opened
     * from it reuses it).
     */
    public static void setDiscardChartData(boolean discard) {
        s_discardChartData = discard;
    }

    /**
     * The chart view; the screen puts it into its holder.
     */
    public View createView() {
        m_chartView = new ChartView(m_activity);
        m_chartView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        m_chartView.setOnClickListener(m_clickListener);
        return m_chartView;
    }

    /**
     * The chart subscription; null once the screen is finishing or gone.
     */
    public ActivityBase activity() {
        return m_activity.isFinishing() || m_activity.isDestroyed() ? null : m_chart;
    }

    public ChartView chartView() {
        return m_chartView;
    }

    public void setChartClickListener(View.OnClickListener listener) {
        m_clickListener = listener;
        if (m_chartView != null) {
            m_chartView.setOnClickListener(listener);
        }
    }

    /**
     * The size the chart is painted in; the holder is laid out again, and a chart not asked for yet asks for its
     * default now that it can be painted.
     */
    public void setChartSize(int width, int height) {
        if (width == m_width && height == m_height) {
            return;
        }
        m_width = width;
        m_height = height;
        ViewGroup.LayoutParams params = m_holder.getLayoutParams();
        if (params != null && height > 0) {
            params.height = height;
            m_holder.setLayoutParams(params);
        }
        relayout();
        onLayoutChanged();
        applyDefaults(true);
    }

    /**
     * Lays the chart out again (its size changed).
     */
    public void relayout() {
        m_holder.requestLayout();
        if (m_chartView != null) {
            m_chartView.requestLayout();
        }
    }

    public void updateRecord(Record record) {
        m_record = record;
    }

    /**
     * Asks for the chart of the shown record (else the subscription's) when the subscription has none yet: the period
     * kept in the saved state, else the user's (force: also when the saved state has none). Tells whether it asked.
     */
    public boolean applyDefaults(boolean force) {
        if (m_chart.chartRequest() != null || (!force && m_restoredPeriod == null)) {
            return false;
        }
        ChartRequest request = m_chart.defaultRequest(m_record != null ? m_record : m_chart.record(), m_restoredPeriod);
        if (request == null) {
            return false;
        }
        m_chart.requestChart(request, false);
        return true;
    }

    public void saveState(Bundle state) {
        ChartRequest request = m_chart.chartRequest();
        if (request != null && request.getPeriod() != null) {
            state.putString(PERIOD_KEY, request.getPeriod());
        }
    }

    public void restoreState(Bundle state) {
        m_restoredPeriod = state != null ? state.getString(PERIOD_KEY) : null;
    }

    /**
     * The chart goes: its view forgets the picture and is taken out of the holder.
     */
    public void destroy() {
        if (m_chartView != null) {
            m_chartView.setPaintData(null);
            m_holder.removeView(m_chartView);
        }
    }

    /** Hook: the chart's size changed. */
    public void onLayoutChanged() {
    }

    /** Hook: a new picture of the chart is shown. */
    public void onChartPainted(ChartDataSet chartDataSet, ChartPaintData paintData) {
    }

    /** Hook: the user tapped a trader line of the chart (the touch ended on it). */
    public void onTraderLineClicked(ChartTraderLine line, MotionEvent event) {
    }

    @Override
    public void onChartError(String error, ChartRequest chartRequest) {
        if (m_chartView != null) {
            m_chartView.setPaintData(new ChartPaintData(error));
        }
    }

    @Override
    public void onBitmapReady(ChartRequest chartRequest, ChartPaintData paintData) {
        if (m_chartView == null) {
            return;
        }
        m_chartView.setPaintData(paintData);
        onChartPainted(new ChartDataSet(chartRequest, paintData.getController()), paintData);
    }

    @Override
    public int getChartWidth() {
        return m_width > 0 ? m_width : m_holder.getWidth();
    }

    @Override
    public int getChartHeight() {
        return m_height > 0 ? m_height : m_holder.getHeight();
    }

    @Override
    public ChartType getChartType() {
        return ChartType.DEFAULT;
    }

    @Override
    public void onChartTouch(ChartTraderLine line, MotionEvent motionEvent) {
        if (line != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            onTraderLineClicked(line, motionEvent);
        }
    }

    /** Where the chart's plot starts below the holder's top; a screen with a toolbar over the chart adds its margin. */
    public int chartTopOffset() {
        return 0;
    }
}
