package atws.shared.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holders of BaseRecyclerAdapter.
 */
public final class RecyclerViewHolders {

    private RecyclerViewHolders() {
    }

    /** Holds one row: binds its item, and a click on the row goes to onItemClick. */
    public abstract static class ItemViewHolder extends RecyclerView.ViewHolder {
        protected final BaseRecyclerAdapter adapter;

        public ItemViewHolder(View itemView, BaseRecyclerAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(v -> onItemClick());
        }

        public abstract void bind(Object item);

        /** The row was clicked: the adapter hears it with the row's position. */
        public void onItemClick() {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                adapter.onItemClick(position);
            }
        }
    }
}
