package atws.shared.chart;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a chart: the paint data given is painted into a picture of the view's size whenever the
 * view is laid out anew (the picture of its former size goes) or gets new data. A touch goes to the
 * painted chart (a trader line's tap, an interactive chart's bar) and, with a balloon listener,
 * shows the touched bar's values until it ends; any other touch is the view's own (a tap: its
 * click listener).
 */
public class ChartView extends AppCompatImageView {
    /**
     * What the user may do on the chart; a read-only chart takes no touches.
     */
    public enum Mode {
        readonly, contractDetails4,
        /** The chart of the contract details screen (v2). */
        contractDetails, priceSelect,
        /** The full-screen chart, as trading view or Chart and Trade. */
        tradingView, chartTrader, postTradeExperience,
        /** The chart of the Impact contract details screen (v3). */
        impactApp,
        /** The chart of the exit strategy screen: the position's or order's profit-taker and stop-loss prices. */
        exitStrategy
    }

    private ChartPaintData m_paintData;
    private long m_scrollStops;
    private final PointF m_touchLast = new PointF();

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops (stop) or lets go again the chart's scrolling for one reason (a bit, e.g. 4 = the
     * settings sheet is open): the chart scrolls only while no reason stops it.
     */
    public void stopScroll(long reason, boolean stop) {
        m_scrollStops = stop ? m_scrollStops | reason : m_scrollStops & ~reason;
    }

    public ChartPaintData getPaintData() {
        return m_paintData;
    }

    public void setPaintData(ChartPaintData paintData) {
        m_paintData = paintData;
        update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        repaint();
    }

    /** Paints the chart again (what it shows changed, e.g. its trader lines). */
    public void repaint() {
        ChartPaintData data = m_paintData;
        if (data != null) {
            data.recycle();
            update();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ChartPaintData data = m_paintData;
        ChartPaintController controller = data != null ? data.getController() : null;
        boolean scrollStopped = m_scrollStops != 0 && event.getActionMasked() == MotionEvent.ACTION_MOVE;
        boolean handled = controller != null && !scrollStopped && data.handleTouch(event, m_touchLast);
        BalloonListener balloon = m_balloonListener;
        if (controller != null && balloon != null) {
            BarGraphPainter.BarData bar = controller.getBarData(event.getX());
            boolean shown = bar != null && event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
            if (shown) {
                balloon.onBarSelected(bar);
            }
            balloon.setBalloonVisible(shown);
            handled = true;
        }
        if (handled) {
            update();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void update() {
        ChartPaintData data = m_paintData;
        if (data == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (data.getController() == null) {
            setImageBitmap(data.getBitmap());
        } else {
            data.updateView(this, getWidth(), getHeight(), ChartTheme.DEFAULT, 0);
        }
    }

    /**
     * Told when the user selects a bar of the chart, and whether the balloon with its values is to show.
     */
    public interface BalloonListener {
        void onBarSelected(BarGraphPainter.BarData selectedBar);

        void setBalloonVisible(boolean isVisible);
    }

    private BalloonListener m_balloonListener;

    public void balloonListener(BalloonListener listener) {
        m_balloonListener = listener;
    }
}
