package atws.shared.dialogs;

import atws.shared.columnchooser.ColumnItem;

/**
 * Gives the long and short titles for one column id and item.
 */
public interface ColumnTitleProvider {
    String getLongTitle(int columnId, ColumnItem column);

    String getShortTitle(int columnId, ColumnItem column);
}
