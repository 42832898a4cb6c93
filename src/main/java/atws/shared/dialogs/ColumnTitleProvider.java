package atws.shared.dialogs;

import atws.shared.columnchooser.ColumnDescriptor;

/**
 * Gives the long and short titles for one column id and item.
 */
public interface ColumnTitleProvider {
    String getLongTitle(int columnId, ColumnDescriptor column);

    /** The long title unless the provider has a shorter one. */
    default String getShortTitle(int columnId, ColumnDescriptor column) {
        return getLongTitle(columnId, column);
    }
}
