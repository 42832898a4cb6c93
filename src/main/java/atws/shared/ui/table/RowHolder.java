package atws.shared.ui.table;

import android.view.View;

import m.TableRow;

/**
 * Renders a row (or one cell of it) into its view.
 */
public abstract class RowHolder extends CellRenderer {

    public RowHolder(View view) {
        super(view);
    }

    @Override
    public final void bind(TableRow row) {
        bindRow(row);
    }

    public abstract void bindRow(TableRow row);
}
