package atws.shared.ui.table;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of a fixed-width column cell: it measures its text and adds the extra width the
 * table gives the column, so all cells of the column line up.
 */
public class FixedColumnTextView extends AppCompatTextView {
    private int m_extraWidth;
    private int m_fieldWidthPercentage;
    private MeasurableParent m_parent;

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

    public void textSize(float px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /** The share (percent) of the measurable parent's width that the view may take at most; 0: no limit. */
    public void fieldWidthPercentage(int percent) {
        m_fieldWidthPercentage = percent;
    }

    /** The layout whose measurable width the field width share is taken of. */
    public void mesurableParent(MeasurableParent parent) {
        m_parent = parent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (m_extraWidth > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth() + m_extraWidth, getMeasuredHeight());
        }
        if (m_parent != null && m_fieldWidthPercentage > 0) {
            int max = m_parent.getMeasurableWidth() * m_fieldWidthPercentage / 100;
            if (max > 0 && getMeasuredWidth() > max) {
                setMeasuredDimension(max, getMeasuredHeight());
            }
        }
    }
}
