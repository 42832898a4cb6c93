package atws.shared.activity.jaltavio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The status mark of an order row: a bar in the color of the order's status.
 */
public class StatusView extends View {
    private int m_color;
    private boolean m_filled;
    private final Paint m_outline = new Paint();

    public StatusView(Context context) {
        super(context);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the status color; filled: the bar is painted solid, else only its outline shows. */
    public void setColor(int color, boolean filled) {
        m_color = color;
        m_filled = filled;
        if (filled) {
            setBackgroundColor(color);
        } else {
            setBackground(null);
        }
        invalidate();
    }

    public int getColor() {
        return m_color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!m_filled) {
            m_outline.setStyle(Paint.Style.STROKE);
            m_outline.setColor(m_color);
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, m_outline);
        }
    }
}
