package atws.shared.chart;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import utils.OptionList;

/**
 * A row of chart options (periods or bar sizes) of which at most one is selected, by its tag.
 * Tapping an option selects it; every change of the selection, also one made by setSelected, is
 * told to the selection listener.
 */
public abstract class ChartOptionAdapter extends RecyclerView.Adapter<ChartOptionAdapter.Holder> {
    public interface Item {
        String tag();

        String getShortName();

        String getLongName();
    }

    public interface SelectionListener {
        void onSelectionChanged(ChartOptionAdapter adapter, Object newSelection, Object deselected);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    private final List<Item> m_items = new ArrayList<>();
    private String m_selected;
    private SelectionListener m_listener;
    private final int m_padding;

    protected ChartOptionAdapter(OptionList tags, Context context) {
        m_padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (String tag : tags) {
            m_items.add(item(tag));
        }
    }

    /**
     * The option of the tag, with its names.
     */
    protected abstract Item item(String tag);

    public Object selected() {
        return m_selected;
    }

    /**
     * Selects the option of the tag (null: none) and tells the listener if that changed the selection.
     */
    public void setSelected(String tag) {
        String old = m_selected;
        if (tag == null ? old == null : tag.equals(old)) {
            return;
        }
        m_selected = tag;
        notifyDataSetChanged();
        if (m_listener != null) {
            m_listener.onSelectionChanged(this, tag, old);
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        m_listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setPadding(m_padding, m_padding, m_padding, m_padding);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Item item = m_items.get(position);
        holder.text.setText(item.getShortName());
        holder.text.setContentDescription(item.getLongName());
        holder.text.setSelected(item.tag().equals(m_selected));
        holder.text.setOnClickListener(v -> setSelected(item.tag()));
    }

    @Override
    public int getItemCount() {
        return m_items.size();
    }
}
