package atws.activity.quotes.edit;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the user drag a page editor's rows up and down (a long press picks one up); each drop position goes to the
 * adapter's onItemMove.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {
    private final PageEditAdapter<?> m_adapter;

    public ItemMoveCallback(PageEditAdapter<?> adapter) {
        m_adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        m_adapter.onItemMove(from.getBindingAdapterPosition(), to.getBindingAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
