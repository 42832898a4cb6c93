/*
 * Draws a track with two round thumbs and turns touches into a selected range. onTouchEvent maps
 * each touch x to a value with toValueAt; ACTION_DOWN picks a thumb, move snaps the value and
 * keeps the two thumbs in order, and ACTION_UP or ACTION_CANCEL drops the thumb and notifies once.
 * Subclasses set the protected bounds, step and selection fields directly, and supply toValue to
 * box a float for the listener and getters. Drawing (toX) and hit testing (toValueAt) both inset
 * the track by the thumb radius, a quarter of the view height, so a touch on a thumb maps back to
 * that thumb's value.
 */
package atws.shared.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range between a minimum and a maximum. A touch picks the
 * nearer thumb; dragging moves it (snapped to the step, never past the other thumb).
 */
public abstract class RangeSeekBar<T extends Number> extends View {

    public interface OnValuesChangeListener<T extends Number> {
        void onValuesChanged(RangeSeekBar<T> bar, T minValue, T maxValue);
    }

    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float m_min;
    protected float m_max = 1;
    protected float m_step;
    protected float m_selectedMin;
    protected float m_selectedMax = 1;
    private Boolean m_selectedThumb;
    private boolean m_notifyWhileDragging;
    private OnValuesChangeListener<T> m_listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At 32dp tall, the thumb radius is 8dp and the track stroke 4dp.
        setMinimumHeight((int) (32 * getResources().getDisplayMetrics().density));
    }

    protected abstract T toValue(float value);

    public void notifyWhileDragging(boolean notify) {
        m_notifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnValuesChangeListener<T> listener) {
        m_listener = listener;
    }

    /** True while the min thumb is dragged, false for the max thumb, null when none is. */
    public Boolean getSelectedThumb() {
        return m_selectedThumb;
    }

    public T getSelectedThumbValue() {
        return m_selectedThumb == null ? null : toValue(m_selectedThumb ? m_selectedMin : m_selectedMax);
    }

    public boolean isInRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float radius = getHeight() / 4f;
        m_paint.setStrokeWidth(radius / 2);
        m_paint.setColor(0xFF9E9E9E);
        canvas.drawLine(radius, y, getWidth() - radius, y, m_paint);
        m_paint.setColor(0xFF1E88E5);
        canvas.drawLine(toX(m_selectedMin), y, toX(m_selectedMax), y, m_paint);
        canvas.drawCircle(toX(m_selectedMin), y, radius, m_paint);
        canvas.drawCircle(toX(m_selectedMax), y, radius, m_paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The value is not clamped to the bounds here; snap does that inside move.
        float value = toValueAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb wins, and ties (including both thumbs on the same value) go to
                // the min thumb.
                m_selectedThumb = Math.abs(value - m_selectedMin) <= Math.abs(value - m_selectedMax);
                move(value, m_notifyWhileDragging);
                return true;
            case MotionEvent.ACTION_MOVE:
                move(value, m_notifyWhileDragging);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release moves the thumb without notifying, then notifies exactly once, so
                // the listener always hears the final range even when notifyWhileDragging is off.
                move(value, false);
                m_selectedThumb = null;
                notifyListener();
                return true;
            default:
                return false;
        }
    }

    private void move(float value, boolean notify) {
        // A move or release that comes without an ACTION_DOWN selection changes nothing.
        if (m_selectedThumb == null) {
            return;
        }
        float snapped = snap(value);
        if (m_selectedThumb) {
            // Clamping against the other thumb means a thumb stops at the other thumb instead of
            // passing it.
            m_selectedMin = Math.min(snapped, m_selectedMax);
        } else {
            m_selectedMax = Math.max(snapped, m_selectedMin);
        }
        invalidate();
        if (notify) {
            notifyListener();
        }
    }

    private void notifyListener() {
        if (m_listener != null) {
            m_listener.onValuesChanged(this, toValue(m_selectedMin), toValue(m_selectedMax));
        }
    }

    protected float snap(float value) {
        float bounded = Math.max(m_min, Math.min(m_max, value));
        // Math.round counts whole steps from m_min, and the outer min catches a rounding past the
        // top: with min 0, max 10 and step 4, a value of 10 rounds to 3 steps, which is 12, so 10
        // is returned.
        return m_step > 0 ? Math.min(m_max, m_min + Math.round((bounded - m_min) / m_step) * m_step) : bounded;
    }

    private float toX(float value) {
        float radius = getHeight() / 4f;
        // With equal bounds the fraction is 0, which avoids dividing by zero and puts both thumbs
        // at the left inset.
        float fraction = m_max > m_min ? (value - m_min) / (m_max - m_min) : 0;
        // In right-to-left layouts the fraction is mirrored, so the minimum sits at the right end.
        if (isInRtl()) {
            fraction = 1 - fraction;
        }
        return radius + fraction * (getWidth() - 2 * radius);
    }

    private float toValueAt(float x) {
        float radius = getHeight() / 4f;
        float width = getWidth() - 2 * radius;
        // Before layout the width can be 0 or less; the fraction is then 0, giving m_min.
        float fraction = width > 0 ? (x - radius) / width : 0;
        if (isInRtl()) {
            fraction = 1 - fraction;
        }
        // An x outside the track yields a value outside the bounds, which snap later clamps.
        return m_min + fraction * (m_max - m_min);
    }
}
