package atws.shared.activity.jaltavio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The status mark of an order row: a bar in the color of the order's status.
 */
public class StatusView extends View {
    private int m_color;

    public StatusView(Context context) {
        super(context);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the status color; filled: the bar is painted solid, else only its outline shows. */
    public void setColor(int color, boolean filled) {
        m_color = color;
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
}
