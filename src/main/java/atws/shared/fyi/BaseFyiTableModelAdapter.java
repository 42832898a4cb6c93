/*
 * A list adapter over the FYI table model's rows. Its count, items and views read the model's row
 * list anew on each call, so the adapter keeps no copy of its own. Each row view carries its
 * renderer in its tag. Rows can also be found by key or opened and closed, and a disclaimer's
 * detail text is shown in an alert dialog.
 */
package atws.shared.fyi;

import android.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.TableModel;
import atws.shared.util.BaseUIUtil;

import java.util.List;

/**
 * Shows the rows of the FYI table model, each in the row layout through the row factory's holder.
 */
public abstract class BaseFyiTableModelAdapter extends BaseAdapter {
    /** Where an action of a row was started. */
    public enum Origin { LIST }

    private final Activity m_context;
    private final BaseFyiListLogic m_logic;
    private final int m_layoutId;
    private final BaseFyiRowFactory m_rowFactory;
    private final TableModel m_model;

    public BaseFyiTableModelAdapter(Activity context, BaseFyiListLogic logic, int layoutId, BaseFyiRowFactory rowFactory, TableModel model) {
        m_context = context;
        m_logic = logic;
        m_layoutId = layoutId;
        m_rowFactory = rowFactory;
        m_model = model;
    }

    /**
     * Every caller casts the raw list's elements to FyiTableRow, so the model must hold only such
     * rows.
     */
    private List rows() {
        return m_model.getRows();
    }

    public FyiTableRow rowByKey(String key) {
        for (Object row : rows()) {
            // A null key matches no row and gives null. Otherwise the scan is linear and returns
            // the first row whose key equals the given one.
            if (key != null && key.equals(((FyiTableRow) row).key())) {
                return (FyiTableRow) row;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return rows().size();
    }

    @Override
    public FyiTableRow getItem(int position) {
        return (FyiTableRow) rows().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a fresh view is inflated and given a renderer from the row factory. A recycled view
        // keeps the renderer already in its tag, and that renderer is rebound to the current row.
        if (view == null) {
            view = m_context.getLayoutInflater().inflate(m_layoutId, parent, false);
            view.setTag(m_rowFactory.createRenderer(view));
        }
        ((CellRenderer) view.getTag()).bind(getItem(position));
        return view;
    }

    /** Shows a disclaimer's detail text in a dialog. */
    public void openDisclaimer(Origin origin, String detail) {
        new AlertDialog.Builder(m_context).setMessage(BaseUIUtil.formatMessage(detail))
                .setPositiveButton(R.string.ok, null).show();
    }

    /** Opens or closes the row at the position. */
    public void toggleExpanded(int position) {
        FyiTableRow row = getItem(position);
        // Flips the opened flag on the row object itself, then notifies the list so the row's view
        // is rebound with its new state.
        row.expandState().setOpened(!row.expandState().isOpened());
        notifyDataSetChanged();
    }
}
