package sorting;

import android.content.Context;

import atws.shared.ui.table.TableHost;

/**
 * The sort of a table that its host shows. The portfolio table shows its rows in the order the
 * server sends them: no sort is chosen yet.
 */
public class SortableTableModel {

    /**
     * @param sortOnStart whether the rows are sorted as soon as they come (else on the user's request)
     */
    public SortableTableModel(Context context, TableHost host, boolean sortOnStart) {
    }
}
