package atws.shared.ui.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose scroll position can be set before its rows exist: a position asked for while the
 * list has too few rows is stored and scrolled to at the next layout that has it.
 */
public class ScrollControlListView extends RecyclerView {
    private Integer m_storedPosition;

    public ScrollControlListView(Context context) {
        super(context);
    }

    public ScrollControlListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollToPosition(int position) {
        Adapter adapter = getAdapter();
        if (getLayoutManager() == null || adapter == null || position >= adapter.getItemCount()) {
            m_storedPosition = position;
        } else {
            m_storedPosition = null;
            super.scrollToPosition(position);
        }
    }

    /** The position waiting for its rows; null when none waits. */
    public Integer getStoredPosition() {
        return m_storedPosition;
    }

    /** The adapter position of the first row shown; 0 when no row is shown. */
    public int getFirstVisiblePosition() {
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        int position = first == null ? NO_POSITION : getChildAdapterPosition(first);
        return position == NO_POSITION ? 0 : position;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Integer stored = m_storedPosition;
        if (stored != null && getAdapter() != null && stored < getAdapter().getItemCount()) {
            scrollToPosition(stored);
        }
    }
}
