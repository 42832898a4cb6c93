package atws.shared.ui.table;

import android.content.Context;
import android.view.View;

import m.TableRow;

/**
 * Shows one cell of a row in its view; bind puts a row's values into it.
 */
public abstract class CellRenderer {
    private final View m_view;

    public CellRenderer(View view) {
        m_view = view;
    }

    public View getView() {
        return m_view;
    }

    public abstract void bind(TableRow row);

    /** Binds the row shown at the position of the table; a cell that doesn't look at the position binds the row. */
    public void bindRow(int position, TableRow row) {
        bind(row);
    }

    /** The context the cell is shown in. */
    public Context getOwner() {
        return m_view.getContext();
    }
}
