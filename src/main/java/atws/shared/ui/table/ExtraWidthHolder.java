package atws.shared.ui.table;

/**
 * A cell that takes the extra width the table gives its column, so all cells of the column line up.
 */
public interface ExtraWidthHolder {
    void setExtraWidth(int extraWidth);
}
