package atws.shared.chart;

import android.view.MotionEvent;

import f8.ChartRequest;

/**
 * Receives a chart picture painted from a series, or the reason there is none, and gives the
 * size and type of the chart to paint.
 */
public interface ChartPaintCallback {
    void onChartError(String error, ChartRequest chartRequest);

    void onBitmapReady(ChartRequest chartRequest, ChartPaintData paintData);

    int getChartWidth();

    int getChartHeight();

    ChartType getChartType();

    void onChartTouch(ChartTraderLine repaintLine, MotionEvent motionEvent);
}
