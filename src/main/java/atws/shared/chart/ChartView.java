package atws.shared.chart;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a chart: the paint data given is painted into a picture of the view's size whenever the
 * view is laid out anew or gets new data.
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
        update();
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
