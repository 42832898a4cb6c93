package atws.shared.ui.table;

/**
 * Controls a scrolling table: the adapter that makes the table's model (the rows it shows).
 */
public interface TableScrollController {
}
