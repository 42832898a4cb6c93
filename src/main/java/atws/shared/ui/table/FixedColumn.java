package atws.shared.ui.table;

/**
 * A column of a table's fixed part (FixedColumnTableLayoutManager): its cells keep one width and
 * take the extra width that the table gives them (FixedColumnCell).
 */
public interface FixedColumn {
}
