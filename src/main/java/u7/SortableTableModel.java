package u7;

import android.content.Context;

import g.OrderItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.RowSelectionHandler;

import m.TableRow;

/**
 * The order of a table's rows: sortRows puts the rows the handler accepts in the model's order
 * (by default the order they came in, reversed when not ascending) and keeps the other rows after
 * them. Tables with a sort of their own override sortRows.
 */
public class SortableTableModel {
    private final Context m_context;
    private final RowSelectionHandler m_rowHandler;
    private final boolean m_ascending;

    public SortableTableModel(Context context, RowSelectionHandler rowHandler, boolean ascending) {
        m_context = context;
        m_rowHandler = rowHandler;
        m_ascending = ascending;
    }

    /** Rows in ascending order. */
    public SortableTableModel(Context context, RowSelectionHandler rowHandler) {
        this(context, rowHandler, true);
    }

    public Context context() {
        return m_context;
    }

    public boolean isAscending() {
        return m_ascending;
    }

    public List<TableRow> sortRows(List<TableRow> tableRows) {
        List<TableRow> sorted = new ArrayList<>();
        List<TableRow> others = new ArrayList<>();
        for (TableRow row : tableRows) {
            if (m_rowHandler == null || m_rowHandler.accepts(row)) {
                sorted.add(m_ascending ? sorted.size() : 0, row);
            } else {
                others.add(row);
            }
        }
        sorted.addAll(others);
        tableRows.clear();
        tableRows.addAll(sorted);
        return tableRows;
    }

    private ColumnDefinition m_sortColumn;
    private int m_sortIndex = -1;
    private boolean m_descending;
    private final List<Long> m_rowIds = new ArrayList<>();

    /** Whether the sorted table shows its rows expanded. */
    public boolean isExpanded() {
        return false;
    }

    public ColumnDefinition getSortColumn() {
        return m_sortColumn;
    }

    /** Sorts by the column: a second choice of the same column turns the direction, a third clears the sort (index -1). */
    public void setSortColumn(ColumnDefinition column) {
        if (column != null && column == m_sortColumn) {
            if (m_descending) {
                m_sortIndex = -1;
                m_descending = false;
            } else {
                m_descending = m_sortIndex != -1;
                m_sortIndex = 0;
            }
        } else {
            m_sortColumn = column;
            m_sortIndex = column == null ? -1 : 0;
            m_descending = false;
        }
    }

    public void setDescending(boolean descending) {
        m_descending = descending;
    }

    /** The index of the sort (-1: not sorted by a column). */
    public int getSortIndex() {
        return m_sortIndex;
    }

    public boolean isSorted() {
        return m_sortColumn != null && m_sortIndex != -1;
    }

    /** The rows in the comparator's order; the ids of the sorted rows are kept (getRowIds). */
    public List sort(List rows, Comparator comparator) {
        List sorted = new ArrayList(rows);
        sorted.sort(comparator);
        m_rowIds.clear();
        for (Object row : sorted) {
            if (row instanceof OrderItem) {
                m_rowIds.add(((OrderItem) row).orderId());
            }
        }
        return sorted;
    }

    /** The order ids of the rows sorted last. */
    public List<Long> getRowIds() {
        return m_rowIds;
    }

    /** Compares two rows by the sort column: by their texts, reversed when descending. */
    public int compare(int columnIndex, TableRow row1, TableRow row2) {
        int result = String.valueOf(rowText(row1)).compareTo(String.valueOf(rowText(row2)));
        return m_descending ? -result : result;
    }

    private static String rowText(TableRow row) {
        return row instanceof OrderItem ? ((OrderItem) row).getRowText() : row.getDescription();
    }
}
