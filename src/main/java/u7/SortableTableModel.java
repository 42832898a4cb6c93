package u7;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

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
}
