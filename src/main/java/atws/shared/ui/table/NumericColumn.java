package atws.shared.ui.table;

import m.TableRow;

/**
 * A column whose cells can be read as a number (for sorting and totals).
 */
public interface NumericColumn {
    /** The row's cell as a number; null when it shows none. */
    Double formatValue(TableRow row);
}
