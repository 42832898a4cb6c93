/*
 * Range seek bar whose values are plain floats: toValue only boxes the internal float, and the
 * setters write the base class fields directly, then redraw.
 */
package atws.shared.ui.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A range seek bar of float values.
 */
public class RangeSeekBarFloat extends RangeSeekBar<Float> {

    public RangeSeekBarFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Float toValue(float value) {
        return value;
    }

    /** Sets the bounds and the step; the selection becomes the whole range. */
    public void setMinMax(float min, float max, float step) {
        // The bounds are stored as given, with no ordering check.
        m_min = min;
        m_max = max;
        m_step = step;
        m_selectedMin = min;
        m_selectedMax = max;
        invalidate();
    }

    public Float getSelectedMinValue() {
        return m_selectedMin;
    }

    public Float getSelectedMaxValue() {
        return m_selectedMax;
    }

    /**
     * The value is clamped and snapped first, then held at or below the max thumb; no listener is
     * notified by these setters.
     */
    public void setSelectedMinValue(float value) {
        m_selectedMin = Math.min(snap(value), m_selectedMax);
        invalidate();
    }

    public void setSelectedMaxValue(float value) {
        m_selectedMax = Math.max(snap(value), m_selectedMin);
        invalidate();
    }
}
