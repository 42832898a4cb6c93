package atws.shared.ui.table;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of a fixed-width column cell: it measures its text and adds the extra width the
 * table gives the column, so all cells of the column line up.
 */
public class FixedColumnTextView extends AppCompatTextView {
    private int m_extraWidth;

    public FixedColumnTextView(Context context) {
        super(context);
    }

    public FixedColumnTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the width added to the measured text width; a change lays the view out again. */
    public void extraWidth(int extraWidth) {
        if (m_extraWidth != extraWidth) {
            m_extraWidth = extraWidth;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (m_extraWidth > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth() + m_extraWidth, getMeasuredHeight());
        }
    }
}
