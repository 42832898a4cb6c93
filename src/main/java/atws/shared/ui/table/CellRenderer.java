package atws.shared.ui.table;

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
}
