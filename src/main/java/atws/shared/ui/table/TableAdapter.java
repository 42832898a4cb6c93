package atws.shared.ui.table;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import layout.LayoutHelper;

import m.RecordRow;
import m.TableRow;

import atws.app.R;
import atws.shared.activity.base.BaseViewAdapter;
import atws.shared.activity.base.ExpandedRowSubscription;
import atws.shared.chart.ChartView;

import control.ContractRecord;
import control.Record;

import l8.StringUtils;

/**
 * A table shown in a list: its rows (getRowList: all rows; getDisplayedRows: the rows shown, in
 * sort order) and its columns (from the row layout). Each row view gets one cell view per column,
 * bound by the column's renderer. A sort by a column is kept per table name.
 */
public class TableAdapter extends RecyclerView.Adapter<TableAdapter.RowViewHolder> implements ListAdapter {
    /**
     * The sort of each table by name: "sortField:direction" (1 ascending, -1 descending).
     */
    public static final Map<String, String> savedSorts = new ConcurrentHashMap<>();

    public final ActivityProvider activityProvider;
    public final int rowLayoutId;
    public final int fakeRowLayoutId;
    public final int headerLayoutId;
    public final RowRenderer rowRenderer;
    public final List<ColumnDefinition> columns;
    public final List rows = new ArrayList();
    public List displayedRows = new ArrayList();
    public final SortModel sortModel = new SortModel();
    public boolean sortApplied;
    public String name;
    public BaseRowFactory rowFactory;

    public TableAdapter(ActivityProvider activityProvider, int rowLayoutId, int fakeRowLayoutId, int headerLayoutId, RowRenderer rowRenderer) {
        this.activityProvider = activityProvider;
        this.rowLayoutId = rowLayoutId;
        this.fakeRowLayoutId = fakeRowLayoutId;
        this.headerLayoutId = headerLayoutId;
        this.rowRenderer = rowRenderer;
        this.columns = LayoutHelper.columnsFor(rowRenderer);
    }

    /** A table of the activity's rows drawn by the renderer (null: plain rows) in the given row layout. */
    public TableAdapter(Activity activity, RowRenderer rowRenderer, int rowLayoutId) {
        this(new ActivityProvider.DirectActivityProvider(activity), rowLayoutId, 0, 0, rowRenderer);
    }

    /**
     * A table of one column shown by a ListView (as its ListAdapter): all rows of getRows, one row
     * view each, told of changes by notifyDataSetChanged.
     */
    public TableAdapter(Activity activity, int rowLayoutId, int headerLayoutId, ColumnDefinition column) {
        this.activityProvider = new ActivityProvider.DirectActivityProvider(activity);
        this.rowLayoutId = rowLayoutId;
        this.fakeRowLayoutId = 0;
        this.headerLayoutId = headerLayoutId;
        this.rowRenderer = null;
        this.columns = Collections.singletonList(column);
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                listObservers.notifyChanged();
            }
        });
    }

    /** The ListView's observers of the table (the ListView form). */
    public final DataSetObservable listObservers = new DataSetObservable();

    /**
     * The current sort: column and direction (1 ascending, -1 descending, 0 none).
     */
    public static class SortModel {
        public ColumnDefinition sortColumn;
        public int sortDirection;

        public boolean isSortActive() {
            return sortColumn != null && sortDirection != 0;
        }

        public ColumnDefinition getSortColumn() {
            return sortColumn;
        }

        public int getSortDirection() {
            return sortDirection;
        }
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder {
        public final RowHolder rowHolder;
        public final List<CellRenderer> cells;
        /** The expanded area under the row; null for a table without an expanded row. */
        public View expanded;

        public RowViewHolder(View view, RowHolder rowHolder, List<CellRenderer> cells) {
            super(view);
            this.rowHolder = rowHolder;
            this.cells = cells;
        }
    }

    /** The layout of the whole table; 0 for a table without one (the ListView form). */
    public int tableLayoutId() {
        return 0;
    }

    public BaseRowFactory createRowFactory() {
        return new BaseRowFactory() {
            @Override
            public RowHolder createRowHolder(View view, int rowType) {
                return new DefaultRowHolder(view);
            }
        };
    }

    public final BaseRowFactory rowFactory() {
        if (rowFactory == null) {
            rowFactory = createRowFactory();
        }
        return rowFactory;
    }

    public TableAdapter getTableAdapter() {
        return this;
    }

    public List getRowList() {
        return rows;
    }

    public List getDisplayedRows() {
        return displayedRows;
    }

    public int getRowCount() {
        return displayedRows.size();
    }

    public TableRow getRowAt(int position) {
        return position >= 0 && position < displayedRows.size() ? (TableRow) displayedRows.get(position) : null;
    }

    public int findRowIndex(Predicate matcher) {
        for (int i = 0; i < rows.size(); i++) {
            if (matcher.test(rows.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void applyPageName(String name) {
        setName(name);
    }

    public void onPageChanged() {
    }

    public boolean supportsExpand() {
        return false;
    }

    /**
     * The rows are shown again from getRowList, in the current sort.
     */
    public void applyRows() {
        notifyChange();
    }

    /**
     * The rows of getRowList in the current sort.
     */
    public List sortedRows() {
        List shown = new ArrayList(rows);
        if (sortModel.isSortActive()) {
            sortRows(shown, sortModel.sortColumn, sortModel.sortDirection);
        }
        return shown;
    }

    public void setRowItems(List items) {
        displayedRows = new ArrayList(items);
        postUpdate(this::notifyDataSetChanged);
    }

    /**
     * The list shows the rows (added or removed ones too) again, in the current sort (on the UI
     * thread).
     */
    public void notifyChange() {
        postUpdate(() -> {
            displayedRows = sortedRows();
            notifyDataSetChanged();
        });
    }

    public void notifyRowsChanged(boolean all) {
        notifyChange();
    }

    public void refreshRow(TableRow row) {
        int index = displayedRows.indexOf(row);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void bindRow(TableRow row) {
        refreshRow(row);
    }

    /**
     * Runs the update on the UI thread of the table's screen; runs it at once when there is none.
     */
    public void postUpdate(Runnable update) {
        if (activityProvider == null || !activityProvider.runOnUiThread(update)) {
            update.run();
        }
    }

    public void expandRow(int position) {
        TableRow row = getRowAt(position);
        if (row != null && row.isExpandable()) {
            row.setExpanded(true);
            rowFactory().onSelectionChanged();
        }
    }

    /**
     * The market data fields of the shown columns.
     */
    public List getColumnsList() {
        List list = new ArrayList();
        for (ColumnDefinition column : columns) {
            for (Integer id : column.getColumnIds()) {
                if (!list.contains(id)) {
                    list.add(id);
                }
            }
        }
        return list;
    }

    public List getVisibleColumns() {
        return getColumnsList();
    }

    public int getRowTypeOf(TableRow row) {
        return 0;
    }

    /**
     * Aux rows and placeholders take no place in a sort.
     */
    public boolean isSkipped(TableRow row) {
        return row.isAuxRow() || row.isPlaceholder();
    }

    // ------------------------------------------------------------------ sort

    public boolean sortByColumn(ColumnDefinition column, Boolean direction, boolean force, boolean notify) {
        int dir = direction == null ? 0 : (direction ? 1 : -1);
        if (!force && column == sortModel.sortColumn && dir == sortModel.sortDirection) {
            return false;
        }
        sortModel.sortColumn = column;
        sortModel.sortDirection = dir;
        displayedRows = sortedRows();
        if (notify) {
            notifyChange();
        }
        return true;
    }

    public void resetQuery() {
        sortModel.sortColumn = null;
        sortModel.sortDirection = 0;
    }

    /**
     * The shown rows follow the sort again (e.g. after rows changed).
     */
    public void rebuildRowState() {
        applyRows();
    }

    public void storeSortState(String tableName, String sortField, Boolean direction) {
        if (tableName == null) {
            return;
        }
        if (direction == null) {
            savedSorts.remove(tableName);
        } else {
            savedSorts.put(tableName, sortField + ":" + (direction ? 1 : -1));
        }
    }

    public String getSavedSortKey() {
        return name == null ? null : savedSorts.get(name);
    }

    /**
     * Sorts the rows by the saved "sortField:direction" again.
     */
    public void restoreSort(String key, List rowList) {
        int colon = key.lastIndexOf(':');
        String field = key.substring(0, colon);
        boolean ascending = "1".equals(key.substring(colon + 1));
        for (ColumnDefinition column : columns) {
            if (field.equals(column.getSortField())) {
                sortByColumn(column, ascending, true, true);
                return;
            }
        }
    }

    /**
     * Skipped rows keep their places; the others are ordered by the column's cell text.
     */
    public void sortRows(List list, ColumnDefinition column, int direction) {
        List sortable = new ArrayList();
        List<Integer> places = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!isSkipped((TableRow) list.get(i))) {
                sortable.add(list.get(i));
                places.add(i);
            }
        }
        Comparator<Object> byText = Comparator.comparing(row -> cellText(column, (TableRow) row));
        Collections.sort(sortable, direction > 0 ? byText : byText.reversed());
        for (int i = 0; i < places.size(); i++) {
            list.set(places.get(i), sortable.get(i));
        }
    }

    public static String cellText(ColumnDefinition column, TableRow row) {
        ContractRecord record = row instanceof RecordRow ? ((RecordRow) row).record() : null;
        String text = record != null && column instanceof TableColumn ? ((TableColumn) column).getCellText(record) : null;
        return text == null ? "" : text;
    }

    // ------------------------------------------------------------------ list adapter

    @Override
    public int getItemCount() {
        return displayedRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        TableRow row = getRowAt(position);
        return row == null ? 0 : getRowTypeOf(row);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // no parent: a row made only to be measured, in the screen's context
        Context context = parent != null ? parent.getContext() : activityProvider.activity();
        View rowView = LayoutInflater.from(context).inflate(rowLayoutId, parent, false);
        ViewGroup cellsView = rowView instanceof ViewGroup ? (ViewGroup) rowView : null;
        List<CellRenderer> cells = new ArrayList<>();
        if (cellsView != null) {
            for (ColumnDefinition column : columns) {
                // a column with a cell layout of its own gets it (with the views its cell looks up)
                if (column.getLayoutId() != 0) {
                    View cellLayout = LayoutInflater.from(context).inflate(column.getLayoutId(), cellsView, false);
                    cellsView.addView(cellLayout);
                    cells.add(column.createRenderer(cellLayout));
                    continue;
                }
                // a column without a cell view of its own (NO_ID) draws the row's own views
                if (column.getCellViewId() == View.NO_ID) {
                    cells.add(column.createRenderer(rowView));
                    continue;
                }
                TextView cellView = new TextView(context);
                cellView.setId(column.getCellViewId());
                cellView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                cellView.setMinWidth(column.getWidth());
                cellsView.addView(cellView);
                cells.add(column.createRenderer(cellView));
            }
        }
        // with the row factory's header adapter (the expanded row) the row has its expanded area under it
        View itemView = rowView;
        View expanded = null;
        if (rowFactory().getHeaderAdapter() != null) {
            LinearLayout frame = new LinearLayout(context);
            frame.setOrientation(LinearLayout.VERTICAL);
            frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.addView(rowView);
            expanded = LayoutInflater.from(context).inflate(R.layout.expanded_row, frame, false);
            frame.addView(expanded);
            itemView = frame;
        }
        if (parent instanceof OneWayScrollPaceableRecyclerView) {
            itemView.setOnClickListener(v -> ((OneWayScrollPaceableRecyclerView) parent).onRowViewClicked(v));
        }
        RowViewHolder holder = new RowViewHolder(itemView, rowFactory().createRowHolder(rowView, viewType), cells);
        holder.expanded = expanded;
        return holder;
    }

    /**
     * The expanded area shows under the picked row, whose contract the header adapter follows: its quote and mini chart.
     */
    public void bindExpanded(RowViewHolder holder, TableRow row) {
        BaseViewAdapter header = rowFactory().getHeaderAdapter();
        ExpandedRowData data = header instanceof ExpandedRowSubscription ? ExpandedRowSubscription.getRowData((ExpandedRowSubscription) header) : null;
        boolean shown = data != null && data.record() != null && row instanceof RecordRow && ((RecordRow) row).record() == data.record();
        holder.expanded.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            Record r = data.record();
            Context context = holder.expanded.getContext();
            ((TextView) holder.expanded.findViewById(R.id.expanded_row_quote)).setText(r == null ? "" : context.getString(R.string.BID) + " "
                    + StringUtils.nullToEmpty(r.bid()) + "  " + context.getString(R.string.ASK) + " " + StringUtils.nullToEmpty(r.ask()) + "  "
                    + context.getString(R.string.LAST) + " " + StringUtils.nullToEmpty(r.last()));
            ((ChartView) holder.expanded.findViewById(R.id.expanded_row_chart)).setPaintData(data.getChart());
        }
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        TableRow row = getRowAt(position);
        if (row == null) {
            return;
        }
        holder.rowHolder.bindRow(row);
        if (holder.expanded != null) {
            bindExpanded(holder, row);
        }
        for (CellRenderer cell : holder.cells) {
            if (row.isAuxRow() || row.isPlaceholder()) {
                if (cell.getView() instanceof TextView) {
                    ((TextView) cell.getView()).setText("");
                }
            } else {
                cell.bindRow(position, row);
            }
        }
    }

    // ------------------------------------------------------------------ ListView form

    public List getRows() {
        return rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(rowLayoutId, parent, false);
        List<CellRenderer> cells = (List<CellRenderer>) rowView.getTag();
        if (cells == null) {
            cells = new ArrayList<>();
            for (ColumnDefinition column : columns) {
                cells.add(column.createRenderer(rowView));
            }
            rowView.setTag(cells);
        }
        for (CellRenderer cell : cells) {
            cell.bind((TableRow) rows.get(position));
        }
        return rowView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return rows.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        listObservers.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        listObservers.unregisterObserver(observer);
    }
}
