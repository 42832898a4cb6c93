package atws.shared.ui.table;

import android.view.View;

import m.TableRow;

/**
 * The holder of a plain row view: the row's cells are bound by their columns; the row view shows
 * whether the row is expanded (activated).
 */
public class DefaultRowHolder extends RowHolder {

    public DefaultRowHolder(View view) {
        super(view);
    }

    @Override
    public void bindRow(TableRow row) {
        getView().setActivated(row.isExpanded());
    }
}
