package atws.shared.ui.table;

/**
 * A column that brings its own cell and header layouts (setLayoutId, setHeaderLayout) and makes its
 * cells from them, instead of the table's default text cell.
 */
public interface TableColumnProvider {
}
