/*
 * Renders one paint request into a fresh bitmap on a worker thread. It then hands the callback a
 * new ChartPaintData holding that bitmap and the request's controller, through the table helper's
 * post. Cancellation is checked before painting and again when each posted task runs, so a
 * cancelled thread delivers neither a picture nor an error.
 */
package atws.shared.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import atws.shared.sectype.ContractId;
import atws.shared.ui.table.TableHelper;

import history.TimeSeriesData;

/**
 * Paints a series into a picture of the callback's chart size off the UI thread and hands the
 * picture to the callback on the UI thread, unless cancelled first.
 */
public class SeriesThread extends Thread {
    private final ChartPaintCallback m_callback;
    private final TimeSeriesData m_series;
    private final ContractId m_conidEx;
    private final ChartPaintData m_request;
    private final TableHelper m_helper;
    private volatile boolean m_cancelled;

    public SeriesThread(ChartPaintCallback callback, TimeSeriesData series, ContractId conidEx, ChartPaintData request, TableHelper helper) {
        super("SeriesThread " + conidEx);
        m_callback = callback;
        m_series = series;
        m_conidEx = conidEx;
        m_request = request;
        m_helper = helper;
    }

    public ContractId getContractId() {
        return m_conidEx;
    }

    public void cancel() {
        m_cancelled = true;
    }

    @Override
    public void run() {
        int width = m_callback.getChartWidth();
        int height = m_callback.getChartHeight();
        if (m_cancelled) {
            return;
        }
        // Bitmap.createBitmap throws for a zero or negative size, so the callback gets an error
        // instead.
        if (width <= 0 || height <= 0) {
            post(() -> m_callback.onChartError("no chart size", m_series.getRequest()));
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(ChartTheme.DEFAULT.getBackgroundColor());
        m_request.draw(new Canvas(bitmap), width, height, ChartTheme.DEFAULT, 0);
        final ChartPaintData result = new ChartPaintData(bitmap, m_request.getController(), null);
        post(() -> m_callback.onBitmapReady(m_series.getRequest(), result));
    }

    /**
     * Checks m_cancelled again on the helper's side, since cancel may come after painting finished
     * but before the posted task runs.
     */
    private void post(final Runnable task) {
        m_helper.post(() -> {
            if (!m_cancelled) {
                task.run();
            }
        });
    }
}
