package atws.shared.activity.base;

import atws.shared.ui.table.ExpandedRowData;

/**
 * A screen that shows an expanded row: it gets a copy of the row's data whenever it changes.
 */
public interface ActivationGuard {
    void onExpandedRowDataUpdate(ExpandedRowData data);
}
