/*
 * Draws a text centred over a progress bar, after the bar itself is painted. setText stores the
 * text and invalidates the view, so the next onDraw repaints it.
 */
package atws.shared.ui;

import android.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with a text drawn over its middle (e.g. the login progress message).
 */
public class TextProgressBar extends ProgressBar {
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect m_bounds = new Rect();
    private String m_text = "";

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.progressBarStyleHorizontal);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The size is 14 scaled pixels, so it follows the user's font size setting: for example,
        // 14 × 2.0 gives 28 px.
        m_paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public synchronized void setText(String text) {
        m_text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return m_text;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        m_paint.getTextBounds(m_text, 0, m_text.length(), m_bounds);
        // Centres the measured text bounds. On a 300×40 view with text 100 wide and 12 tall, x =
        // 100 and the baseline y = 26.
        float x = (getWidth() - m_bounds.width()) / 2f;
        float y = (getHeight() + m_bounds.height()) / 2f;
        canvas.drawText(m_text, x, y, m_paint);
    }
}
