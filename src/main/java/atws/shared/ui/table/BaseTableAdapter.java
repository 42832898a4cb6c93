package atws.shared.ui.table;

import atws.shared.ui.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A recycler adapter that shows the records of a TableModel, one row each, in the model's order.
 */
public abstract class BaseTableAdapter extends BaseRecyclerAdapter {
    private TableModel m_model;
    private List<Object> m_records = new ArrayList<>();

    void setModel(TableModel model) {
        m_model = model;
        onModelChanged();
    }

    public TableModel getModel() {
        return m_model;
    }

    /** The model's records changed: the rows are read again. */
    public void onModelChanged() {
        m_records = m_model == null ? new ArrayList<>() : new ArrayList<>(m_model.rows().asMap().values());
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return m_records.get(position);
    }

    @Override
    public int getItemCount() {
        return m_records.size();
    }
}
