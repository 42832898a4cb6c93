/*
 * Lays out every cell of one table row in a single horizontal strip, all rows sharing one
 * horizontal offset and column widths from RecyclerTableFragmentLogic. The manager registers
 * itself with that logic while attached and unregisters on detach. Horizontal scroll requests are
 * passed to the logic's scrollBy, whose return value is the distance RecyclerView treats as
 * consumed.
 */
package atws.shared.ui.recyclertable;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import recyclertable.RecyclerTableFragmentLogic;

/**
 * Lays out the cells of one table row side by side, each as wide as its column, shifted by the
 * table's shared horizontal scroll; scrolling the row scrolls the whole table.
 */
public class TableRowLayoutManager extends RecyclerView.LayoutManager {
    private final RecyclerTableFragmentLogic m_logic;
    private final boolean m_scrollable;

    /**
     * @param scrollable whether swiping this row scrolls the table
     */
    public TableRowLayoutManager(RecyclerTableFragmentLogic logic, boolean scrollable) {
        m_logic = logic;
        m_scrollable = scrollable;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        m_logic.addRow(this);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        m_logic.removeRow(this);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each layout pass scraps all cells and adds every item again, so all cells of the row
        // exist at once.
        detachAndScrapAttachedViews(recycler);
        // Starting from the padding minus the shared scrollX makes columns line up across rows:
        // padding 8 and scrollX 100 put the first cell at -92.
        int left = getPaddingLeft() - m_logic.scrollX();
        for (int i = 0; i < state.getItemCount(); i++) {
            View cell = recycler.getViewForPosition(i);
            addView(cell);
            int width = m_logic.columnWidth(i);
            // The cell's width is forced to its column width, while its height is left unbounded
            // for the cell to choose.
            cell.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            layoutDecorated(cell, left, getPaddingTop(), left + width, getPaddingTop() + cell.getMeasuredHeight());
            left += width;
        }
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        // A row built with scrollable false still lays out at the shared offset but takes no
        // horizontal swipes.
        return m_scrollable;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // No child is offset here; cells move only when laid out again with the new scrollX.
        return m_logic.scrollBy(dx);
    }
}
