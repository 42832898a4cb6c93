package atws.shared.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

/**
 * A recycler adapter of items (Item) with one selected row. Its holders are either
 * RecyclerViewHolders.ItemViewHolder (they bind their item themselves) or BaseViewHolder (the
 * adapter binds them: bindItem marks the selected row). A click on a row goes to onItemClick.
 */
public abstract class BaseRecyclerAdapter<Item, Holder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int NO_SELECTION = -1;

    private int m_selectedPosition;
    private final int m_selectedColor;
    private SelectionListener m_selectionListener;

    /** Told when the user selects a row: the positions selected before and now. */
    public interface SelectionListener {
        void onSelectionChanged(BaseRecyclerAdapter adapter, int lastSelected, int selected);
    }

    public BaseRecyclerAdapter() {
        this(NO_SELECTION, 0);
    }

    /**
     * @param selectedPosition the row selected first (NO_SELECTION: none)
     * @param selectedColor the background of the selected row (0: the row's activated state only)
     */
    public BaseRecyclerAdapter(int selectedPosition, int selectedColor) {
        m_selectedPosition = selectedPosition;
        m_selectedColor = selectedColor;
    }

    /** The item shown at the position. */
    public abstract Item getItem(int position);

    /** The position of the item equal to the id; -1 when there is none. */
    public int positionOf(Object id) {
        for (int i = 0; i < getItemCount(); i++) {
            if (Objects.equals(getItem(i), id)) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedPosition(int position) {
        int old = m_selectedPosition;
        m_selectedPosition = position;
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    /** The common part of binding a row: the selected row is activated (and coloured). */
    public void bindItem(BaseViewHolder holder, int position) {
        boolean selected = position == m_selectedPosition;
        holder.itemView.setActivated(selected);
        if (m_selectedColor != 0) {
            holder.itemView.setBackgroundColor(selected ? m_selectedColor : 0);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewHolders.ItemViewHolder) {
            ((RecyclerViewHolders.ItemViewHolder) holder).bind(getItem(position));
        } else if (holder instanceof BaseViewHolder) {
            bindItem((BaseViewHolder) holder, position);
        }
    }

    /** A row was clicked: it becomes the selected row and the selection listener is told. */
    public void onItemClick(int position) {
        int last = m_selectedPosition;
        setSelectedPosition(position);
        if (m_selectionListener != null) {
            m_selectionListener.onSelectionChanged(this, last, position);
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        m_selectionListener = listener;
    }

    public Item getItemAt(int position) {
        return position >= 0 && position < getItemCount() ? getItem(position) : null;
    }

    /** The selected item, or null. */
    public Item getSelectedItem() {
        return getItemAt(m_selectedPosition);
    }

    /** Selects the item (null or an item not shown: no selection). */
    public void setSelectedItem(Item item) {
        setSelectedPosition(item == null ? NO_SELECTION : indexOf(item));
    }

    public int indexOf(Item item) {
        return positionOf(item);
    }

    /** A row bound by its adapter; a click on it goes to the adapter's onItemClick. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        protected final BaseRecyclerAdapter adapter;

        public BaseViewHolder(View view, BaseRecyclerAdapter adapter) {
            super(view);
            this.adapter = adapter;
            view.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    this.adapter.onItemClick(position);
                    if (this.adapter.m_itemClickListener != null) {
                        this.adapter.m_itemClickListener.onItemClick(this.adapter, this.adapter.getItem(position), v);
                    }
                }
            });
        }
    }

    /** Told of a clicked row's item and view. */
    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, Object item, View view);
    }

    public OnItemClickListener m_itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        m_itemClickListener = listener;
    }
}
