package atws.impact.contractdetails3.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A price band of the market data section: a track from the low (min) to the high (max), the part
 * between a start and an end value filled (green when the end is at or above the start, red below;
 * grey for a plain bar such as the volume), up to two markers with their labels above the track and
 * a title under it. Double.MAX_VALUE stands for a value that is not known: a band without min and max
 * shows only its title, and an unknown marker is not drawn.
 */
public class HighLowTodayBand extends View {
    private final Paint m_track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double m_min = Double.MAX_VALUE;
    private double m_max = Double.MAX_VALUE;
    private double m_start = Double.MAX_VALUE;
    private double m_end = Double.MAX_VALUE;
    private double m_marker1 = Double.MAX_VALUE;
    private String m_marker1Label;
    private double m_marker2 = Double.MAX_VALUE;
    private String m_marker2Label;
    private boolean m_plain;
    private String m_title;

    public HighLowTodayBand(Context context) {
        this(context, null);
    }

    public HighLowTodayBand(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_track.setColor(Color.LTGRAY);
        m_text.setColor(Color.DKGRAY);
        m_text.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * min/max: the ends of the track; start/end: the filled part; marker1/marker2 with their labels
     * (null: no label); plain: the fill in a neutral colour; title: shown under the track.
     */
    public void setData(double min, double max, double start, double end, double marker1, String marker1Label, double marker2,
                        String marker2Label, boolean plain, String title) {
        m_min = min;
        m_max = max;
        m_start = start;
        m_end = end;
        m_marker1 = marker1;
        m_marker1Label = marker1Label;
        m_marker2 = marker2;
        m_marker2Label = marker2Label;
        m_plain = plain;
        m_title = title;
        // the drawn title and labels, as a reader of the screen gets them
        StringBuilder described = new StringBuilder(title == null ? "" : title);
        for (int i = 0; i < 2; i++) {
            String label = i == 0 ? marker1Label : marker2Label;
            if (label != null && known(i == 0 ? marker1 : marker2) && known(m_min) && known(m_max)) {
                described.append(' ').append(label);
            }
        }
        setContentDescription(described.toString().trim());
        invalidate();
    }

    private static boolean known(double v) {
        return v != Double.MAX_VALUE;
    }

    /** The x of the value on the track, clamped to its ends. */
    private float x(double value, float left, float width) {
        double f = m_max > m_min ? (value - m_min) / (m_max - m_min) : 0;
        return left + (float) (Math.max(0, Math.min(1, f)) * width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (m_text.getTextSize() * 4);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float text = m_text.getTextSize();
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float trackY = text * 1.8f;
        if (m_title != null) {
            canvas.drawText(m_title, left, trackY + text * 1.8f, m_text);
        }
        if (!known(m_min) || !known(m_max) || width <= 0) {
            return;
        }
        float h = text / 4;
        canvas.drawRect(left, trackY - h, left + width, trackY + h, m_track);
        if (known(m_start) && known(m_end)) {
            m_fill.setColor(m_plain ? Color.GRAY : m_end >= m_start ? Color.rgb(46, 125, 50) : Color.rgb(198, 40, 40));
            float a = x(m_start, left, width);
            float b = x(m_end, left, width);
            canvas.drawRect(Math.min(a, b), trackY - h, Math.max(a, b), trackY + h, m_fill);
        }
        drawMarker(canvas, m_marker1, m_marker1Label, left, width, trackY, h);
        drawMarker(canvas, m_marker2, m_marker2Label, left, width, trackY, h);
    }

    private void drawMarker(Canvas canvas, double value, String label, float left, float width, float trackY, float h) {
        if (!known(value)) {
            return;
        }
        float mx = x(value, left, width);
        canvas.drawRect(mx - h / 2, trackY - 2 * h, mx + h / 2, trackY + 2 * h, m_text);
        if (label != null) {
            float w = m_text.measureText(label);
            canvas.drawText(label, Math.max(left, Math.min(mx - w / 2, left + width - w)), trackY - 2.5f * h, m_text);
        }
    }
}
