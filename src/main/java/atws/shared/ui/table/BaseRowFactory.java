package atws.shared.ui.table;

import android.view.View;

import atws.shared.activity.base.BaseViewAdapter;

import m.TableRow;

/**
 * Makes the holders of a table's row views and hears what happens to its rows.
 */
public abstract class BaseRowFactory {

    public abstract RowHolder createRowHolder(View view, int rowType);

    public RowHolder createRowHolderFor(View view, TableRow row) {
        return createRowHolder(view, 0);
    }

    public void onSelectionChanged() {
    }

    public void onRowRemoved(TableRow row) {
    }

    /**
     * The adapter of the view shown over the table's expanded row; null when there is none.
     */
    public BaseViewAdapter getHeaderAdapter() {
        return null;
    }
}
