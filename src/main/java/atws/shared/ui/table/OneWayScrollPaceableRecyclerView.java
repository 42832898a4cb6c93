package atws.shared.ui.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A table list that scrolls one way at a time: once a drag has gone past the touch slop mostly
 * sideways or mostly up/down, it keeps to that direction until the finger lifts. It keeps the
 * sideways offset its fixed-column layout reports (getHScrollListener).
 */
public class OneWayScrollPaceableRecyclerView extends ScrollControlListView {
    private static final int FREE = 0;
    private static final int VERTICAL_ONLY = 1;
    private static final int HORIZONTAL_ONLY = 2;

    private final int m_touchSlop;
    private final FixedColumnTableLayoutManager.HScrollListener m_hScrollListener = offset -> {
        setHOffset(offset);
    };
    private float m_downX;
    private float m_downY;
    private int m_direction = FREE;
    private int m_hOffset;
    private boolean m_horizontalScrollAllowed = true;
    private OnRowClickListener m_rowClickListener;

    /** Hears taps on the rows: the tapped row's adapter position and the list's adapter. */
    public interface OnRowClickListener {
        void onRowClick(int position, Adapter adapter);
    }

    public void setOnRowClickListener(OnRowClickListener listener) {
        m_rowClickListener = listener;
    }

    /** Off: drags keep to up/down (the columns do not scroll sideways). */
    public void allowHorizontalScroll(boolean allowed) {
        m_horizontalScrollAllowed = allowed;
    }

    /** A row view was tapped: the row click listener hears its position. */
    public void onRowViewClicked(View rowView) {
        int position = getChildAdapterPosition(rowView);
        if (m_rowClickListener != null && position != NO_POSITION) {
            m_rowClickListener.onRowClick(position, getAdapter());
        }
    }

    public OneWayScrollPaceableRecyclerView(Context context) {
        this(context, null);
    }

    public OneWayScrollPaceableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** What the layout manager calls when the columns scrolled sideways. */
    public FixedColumnTableLayoutManager.HScrollListener getHScrollListener() {
        return m_hScrollListener;
    }

    public int getHOffset() {
        return m_hOffset;
    }

    private void setHOffset(int offset) {
        m_hOffset = offset;
        invalidateItemDecorations();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(oneWay(e));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(oneWay(e));
    }

    /** The event moved back onto the drag's direction once that is known. */
    private MotionEvent oneWay(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_downX = e.getX();
                m_downY = e.getY();
                m_direction = FREE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(e.getX() - m_downX);
                float dy = Math.abs(e.getY() - m_downY);
                if (m_direction == FREE && Math.max(dx, dy) > m_touchSlop) {
                    m_direction = dx > dy && m_horizontalScrollAllowed ? HORIZONTAL_ONLY : VERTICAL_ONLY;
                }
                if (m_direction == VERTICAL_ONLY) {
                    e.setLocation(m_downX, e.getY());
                } else if (m_direction == HORIZONTAL_ONLY) {
                    e.setLocation(e.getX(), m_downY);
                }
                break;
            default:
                break;
        }
        return e;
    }
}
