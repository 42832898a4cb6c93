package atws.shared.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A recycler adapter whose view holders bind one item each (RecyclerViewHolders.ItemViewHolder)
 * and report clicks on their row to the adapter.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolders.ItemViewHolder> {

    /** The item shown at the position. */
    public abstract Object getItem(int position);

    @Override
    public void onBindViewHolder(RecyclerViewHolders.ItemViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    /** A row was clicked; nothing by default. */
    public void onItemClick(int position) {
    }
}
