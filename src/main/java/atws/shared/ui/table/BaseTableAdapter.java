package atws.shared.ui.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import atws.activity.base.BaseFragment2;
import atws.app.R;
import atws.shared.persistent.PersistentSettings2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import m.TableRow;

import mktdata.BondFlagsList;

import u7.SortableTableModel;

/**
 * A list adapter that shows the rows of a table in the list view of its fragment: getRows holds
 * all rows, the list shows those the local search predicate passes, in the order of the table
 * model (createTableModel). Each row is inflated from its layout (layoutFor) and gets a cell per
 * column of its renderer (rendererFor) in its cell container, bound by the column's cell renderer;
 * a full-row column binds the row view itself. A TableModel may
 * hold the records the rows come from (setModel).
 */
public abstract class BaseTableAdapter extends BaseAdapter implements RowSelectionHandler {
    private final Fragment m_host;
    private final int m_rowLayoutId;
    private final RowRenderer m_rowRenderer;
    private final List<TableRow> m_rows = new ArrayList<>();
    private List<TableRow> m_displayed = new ArrayList<>();
    private Predicate m_localSearch;
    private SortableTableModel m_sorter;
    private TableModel m_model;

    public BaseTableAdapter(Fragment host, int rowLayoutId, RowRenderer rowRenderer) {
        m_host = host;
        m_rowLayoutId = rowLayoutId;
        m_rowRenderer = rowRenderer;
    }

    /** A table whose model is given (or made by createTableModel(this) when null): it shows the model's rows (notifyChange). */
    public BaseTableAdapter(BaseFragment2 host, TableModel model, int rowLayoutId, RowRenderer rowRenderer) {
        this((Fragment) host, rowLayoutId, rowRenderer);
        m_model = model != null ? model : createTableModel(this);
    }

    /** The model of a table built without one; none unless overridden. */
    public TableModel createTableModel(BaseTableAdapter table) {
        return null;
    }

    void setModel(TableModel model) {
        m_model = model;
        if (m_model != null) {
            m_rows.clear();
            m_rows.addAll(m_model.getRows());
        }
        onModelChanged();
    }

    public TableModel getModel() {
        return m_model;
    }

    /** The model's records changed: the list is shown again. */
    public void onModelChanged() {
        notifyRowsChanged();
    }

    /** The view of the host fragment with the id. */
    public View findView(int id) {
        View root = m_host.getView();
        return root != null ? root.findViewById(id) : null;
    }

    public Context context() {
        return m_host.getContext();
    }

    /** The order of the rows. */
    public SortableTableModel createTableModel(Context context) {
        return new SortableTableModel(context, this, true);
    }

    public SortableTableModel getSortModel() {
        return sorter();
    }

    private SortableTableModel sorter() {
        if (m_sorter == null) {
            m_sorter = createTableModel(context());
        }
        return m_sorter;
    }

    /** All rows of the table (not only those shown); changes are shown by notifyRowsChanged. */
    public List getRows() {
        return m_rows;
    }

    public String getEmptyMessage() {
        return context() != null ? context().getString(R.string.NO_DATA) : "";
    }

    /** Rows that fail the predicate are not shown; null shows all. */
    public void setLocalSearchPredicate(Predicate predicate) {
        m_localSearch = predicate;
    }

    /** The rows are filtered by the local search again. */
    public void refilter() {
        notifyRowsChanged();
    }

    /** The rows changed: the shown rows are filtered and sorted again. */
    public void notifyRowsChanged() {
        sortRows();
        applyFilter();
        notifyDataSetChanged();
    }

    /** All rows in the table model's order (getSortedRows). */
    public void sortRows() {
        m_sorted = sorter().sortRows(new ArrayList<>(m_rows));
    }

    /** The sorted rows that pass the local search are shown (getData); true: the shown rows were set. */
    public boolean applyFilter() {
        List<TableRow> shown = new ArrayList<>();
        for (TableRow row : m_sorted) {
            if (m_localSearch == null || m_localSearch.test(row)) {
                shown.add(row);
            }
        }
        m_displayed = shown;
        return true;
    }

    /** The shown rows are put in the table model's order again. */
    public void applySort() {
        notifyRowsChanged();
    }

    /** The list shows the rows again. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /** The data fields the columns of the table show. */
    public BondFlagsList getSubscriptionFlags() {
        BondFlagsList flags = new BondFlagsList();
        for (ColumnDefinition column : m_rowRenderer.columns()) {
            for (Integer id : column.getColumnIds()) {
                if (!flags.contains(id)) {
                    flags.add(id);
                }
            }
        }
        return flags;
    }

    public int viewTypeFor(TableRow row) {
        return 0;
    }

    public RowRenderer rendererFor(TableRow row) {
        return m_rowRenderer;
    }

    public int layoutFor(TableRow row) {
        return m_rowLayoutId;
    }

    // --- RowSelectionHandler: every row takes part, no column is selected

    @Override
    public boolean accepts(TableRow row) {
        return true;
    }

    @Override
    public boolean matches(ColumnDefinition columnDefinition, Boolean checkSelectionOverride, boolean lastRegularRow, boolean override) {
        return false;
    }

    @Override
    public void reset() {
    }

    // --- list adapter

    @Override
    public int getCount() {
        return m_displayed.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < m_displayed.size() ? m_displayed.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        TableRow row = (TableRow) getItem(position);
        return row == null ? 0 : viewTypeFor(row);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TableRow row = (TableRow) getItem(position);
        View view = convertView;
        if (view == null || !(view.getTag() instanceof CellsHolder)) {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutFor(row), parent, false);
            view.setTag(new CellsHolder(view, rendererFor(row)));
        }
        for (CellRenderer cell : ((CellsHolder) view.getTag()).cells) {
            if (row.isAuxRow() || row.isPlaceholder()) {
                if (cell.getView() instanceof TextView) {
                    ((TextView) cell.getView()).setText("");
                }
            } else {
                cell.bindRow(position, row);
            }
        }
        return view;
    }

    /** The cells of a row view: one per column of the renderer, in the row's cell container. */
    private static class CellsHolder {
        final List<CellRenderer> cells = new ArrayList<>();

        CellsHolder(View rowView, RowRenderer renderer) {
            View container = rowView.findViewById(R.id.cell_container);
            ViewGroup cellsView = container instanceof ViewGroup ? (ViewGroup) container : rowView instanceof ViewGroup ? (ViewGroup) rowView : null;
            if (cellsView == null) {
                return;
            }
            for (ColumnDefinition column : renderer == null ? Collections.<ColumnDefinition>emptyList() : renderer.columns()) {
                View cellView;
                if (column instanceof FullRowColumn) {
                    // a column of the whole row binds the row's own views
                    cells.add(column.createRenderer(rowView));
                    continue;
                } else if (column.getLayoutId() != 0) {
                    cellView = LayoutInflater.from(rowView.getContext()).inflate(column.getLayoutId(), cellsView, false);
                } else {
                    TextView text = new TextView(rowView.getContext());
                    text.setId(column.getCellViewId());
                    text.setMinWidth(column.getWidth());
                    cellView = text;
                }
                cellsView.addView(cellView);
                cells.add(column.createRenderer(cellView));
            }
        }
    }

    private Runnable m_dataListener;

    /** The rows shown, in order. */
    public List getData() {
        return m_displayed;
    }

    /** Runs after the shown rows changed; null: none. */
    public void setDataListener(Runnable listener) {
        m_dataListener = listener;
    }

    /** The model's rows changed: they are shown again. */
    public void notifyChange() {
        if (m_model != null) {
            m_rows.clear();
            m_rows.addAll(m_model.getRows());
        }
        notifyRowsChanged();
        if (m_dataListener != null) {
            m_dataListener.run();
        }
    }

    public void clearData() {
        m_rows.clear();
        m_displayed = new ArrayList<>();
        notifyDataSetChanged();
    }

    /** The table is no longer shown. */
    public void cleanup() {
        m_localSearch = null;
    }

    /** The column chosen sorts the rows (descending null: the direction turns); doRefresh shows them again. */
    public boolean onSortColumn(ColumnDefinition column, Boolean isDescending, boolean doRefresh, boolean logExternally) {
        sorter().setSortColumn(column);
        if (isDescending != null) {
            sorter().setDescending(isDescending);
        }
        if (doRefresh) {
            notifyRowsChanged();
        }
        return true;
    }

    /** Whether rows of the table can expand to show their children. */
    public boolean isExpandable() {
        return true;
    }

    /** Whether the sort shown still fits the rows. */
    public boolean isSortValid() {
        return true;
    }

    /** Keeps the table's sort (table null: this adapter's) in the settings. */
    public void saveSortState(String table, String columnId, Boolean descending) {
        PersistentSettings2.PersistentSettingsRegistry.putString("SORT_" + (table != null ? table : getClass().getSimpleName()), columnId + ":" + descending);
    }

    private List<TableRow> m_sorted = new ArrayList<>();

    /** All rows in the table model's order, shown or not. */
    public List<TableRow> getSortedRows() {
        return m_sorted;
    }

    public void setSortedRows(List<TableRow> rows) {
        m_sorted = rows;
    }
}
