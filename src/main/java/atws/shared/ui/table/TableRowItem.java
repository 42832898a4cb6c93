package atws.shared.ui.table;

/**
 * An item that a table shows as one row.
 */
public interface TableRowItem {
}
