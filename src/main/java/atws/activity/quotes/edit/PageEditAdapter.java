package atws.activity.quotes.edit;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import atws.shared.ui.table.TableRowItem;

/**
 * The rows of a page editor in the order the user drags them into (onItemMove); the editor (Listener) is told of
 * each move.
 */
public abstract class PageEditAdapter<T extends TableRowItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The editor of the rows. */
    public interface Listener {
        void onRowsMoved();
    }

    /** A row's view; it shows the row it was bound to. */
    public static class PageEditViewHolder extends RecyclerView.ViewHolder {
        private final Listener m_listener;
        private TableRowItem m_row;

        public PageEditViewHolder(View view, Listener listener) {
            super(view);
            m_listener = listener;
        }

        public void bind(TableRowItem row) {
            m_row = row;
        }

        public TableRowItem row() {
            return m_row;
        }

        public Listener listener() {
            return m_listener;
        }
    }

    private final ArrayList<T> m_rows;
    private final Listener m_listener;

    protected PageEditAdapter(ArrayList<T> rows, Listener listener) {
        m_rows = rows;
        m_listener = listener;
    }

    public ArrayList<T> rows() {
        return m_rows;
    }

    public T item(int pos) {
        return m_rows.get(pos);
    }

    public Listener listener() {
        return m_listener;
    }

    /**
     * The row at oldPos was dragged to newPos.
     */
    public void onItemMove(int oldPos, int newPos) {
        if (oldPos == newPos || oldPos < 0 || newPos < 0 || oldPos >= m_rows.size() || newPos >= m_rows.size()) {
            return;
        }
        T row = m_rows.remove(oldPos);
        m_rows.add(newPos, row);
        notifyItemMoved(oldPos, newPos);
        if (m_listener != null) {
            m_listener.onRowsMoved();
        }
    }

    /** Hook: the view of the row at pos is recycled. */
    public abstract void onItemRecycled(int pos, PageEditViewHolder holder);

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof PageEditViewHolder) {
            onItemRecycled(holder.getBindingAdapterPosition(), (PageEditViewHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        return m_rows.size();
    }
}
