package atws.shared.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A recycler adapter over a list of items: each row's holder binds the item at its position and
 * is told when its row is clicked.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<BaseListAdapter.BaseListHolder> {

    /** The item shown at the position. */
    public abstract Object getItem(int position);

    /** The position of the item, -1 when it is not in the list. */
    public abstract int positionOf(Object item);

    @Override
    public void onBindViewHolder(BaseListHolder holder, int position) {
        holder.bind(getItem(position));
    }

    /** The holder of one row; a click on the row calls onItemClicked(). */
    public abstract static class BaseListHolder extends RecyclerView.ViewHolder {
        private final BaseListAdapter m_adapter;

        public BaseListHolder(View itemView, BaseListAdapter adapter) {
            super(itemView);
            m_adapter = adapter;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked();
                }
            });
        }

        /** The adapter that created this holder. */
        public BaseListAdapter getAdapter() {
            return m_adapter;
        }

        /** Shows the item in the row. */
        public abstract void bind(Object item);

        /** The row was clicked; nothing by default. */
        public void onItemClicked() {
        }
    }
}
