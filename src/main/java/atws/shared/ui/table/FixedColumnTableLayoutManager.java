package atws.shared.ui.table;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays out table rows one under the other; the first column of each row stays fixed while the
 * other columns scroll sideways together (all rows by the same offset). Locked: no vertical
 * scrolling (e.g. during a page switch); frozen: no scrolling at all.
 */
public class FixedColumnTableLayoutManager extends LinearLayoutManager {

    /** Hears the sideways offset of the scrolling columns. */
    public interface HScrollListener {
        void onHScroll(int offset);
    }

    private final int m_valuesProportion;
    private final int m_fixedColumnWidth;
    private HScrollListener m_hScrollListener;
    private boolean m_locked;
    private boolean m_frozen;
    private int m_hOffset;
    private int m_maxHOffset;

    public FixedColumnTableLayoutManager(Context context, int valuesProportion) {
        this(context, valuesProportion, 0);
    }

    /**
     * @param valuesProportion how many value columns share the row width beside the fixed column (0: as wide as they are)
     * @param fixedColumnWidth the width of the fixed first column (0: as wide as it is)
     */
    public FixedColumnTableLayoutManager(Context context, int valuesProportion, int fixedColumnWidth) {
        super(context, RecyclerView.VERTICAL, false);
        m_valuesProportion = valuesProportion;
        m_fixedColumnWidth = fixedColumnWidth;
    }

    public void setHScrollListener(HScrollListener listener) {
        m_hScrollListener = listener;
    }

    public void setLocked(boolean locked) {
        m_locked = locked;
    }

    public void setFrozen(boolean frozen) {
        m_frozen = frozen;
    }

    public int getHOffset() {
        return m_hOffset;
    }

    @Override
    public boolean canScrollVertically() {
        return !m_locked && !m_frozen && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return !m_frozen && m_maxHOffset > 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        int max = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row instanceof ViewGroup) {
                max = Math.max(max, contentWidth((ViewGroup) row) - row.getWidth());
            }
        }
        m_maxHOffset = Math.max(0, max);
        m_hOffset = Math.min(m_hOffset, m_maxHOffset);
        applyOffset();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int offset = Math.max(0, Math.min(m_maxHOffset, m_hOffset + dx));
        int scrolled = offset - m_hOffset;
        if (scrolled != 0) {
            m_hOffset = offset;
            applyOffset();
            if (m_hScrollListener != null) {
                m_hScrollListener.onHScroll(m_hOffset);
            }
        }
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        applyOffset();
        return scrolled;
    }

    /** Every column but the first of each row is moved left by the offset. */
    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row instanceof ViewGroup) {
                ViewGroup cells = (ViewGroup) row;
                for (int c = 1; c < cells.getChildCount(); c++) {
                    cells.getChildAt(c).setTranslationX(-m_hOffset);
                }
            }
        }
    }

    private int contentWidth(ViewGroup row) {
        int right = m_fixedColumnWidth;
        for (int c = 0; c < row.getChildCount(); c++) {
            right = Math.max(right, row.getChildAt(c).getRight());
        }
        return right;
    }
}
