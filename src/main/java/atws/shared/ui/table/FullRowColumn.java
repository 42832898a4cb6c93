package atws.shared.ui.table;

/**
 * A column whose cell takes the whole width of its row (below the row's other cells).
 */
public interface FullRowColumn {
}
