package atws.shared.ui.table;

/**
 * Accepts or rejects one item of a list (rows, pages, tasks, files).
 */
public interface RowFilter<T> {
    boolean accept(T item);
}
