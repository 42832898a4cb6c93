package atws.shared.ui.recyclertable;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recyclertable.RecyclerTableFragmentLogic;

/**
 * The rows of a table, one under the other; a horizontal swipe anywhere on them scrolls the
 * table's columns.
 */
public class TableContainerLayoutManager extends LinearLayoutManager {
    private final RecyclerTableFragmentLogic m_logic;

    public TableContainerLayoutManager(RecyclerTableFragmentLogic logic, Context context) {
        super(context);
        m_logic = logic;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return m_logic.scrollBy(dx);
    }
}
