package atws.shared.ui.table;

/**
 * A cell of a fixed column: takes the extra width that the table adds to the column.
 */
public interface FixedColumnCell {
    void applyExtraWidth(int extraWidth);
}
