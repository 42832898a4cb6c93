package atws.shared.ui.table;

/**
 * A cell that takes extra width when its column is widened to fill the table.
 */
public interface WidthAdjustable {
    void adjustWidth(int cellWidthAdjustment);
}
