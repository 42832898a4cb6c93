package atws.shared.ui.table;

/**
 * The data of a table row as the table shows it.
 */
public interface TableRowData {
    /** The text of the row (for accessibility and search). */
    String getRowText();
}
