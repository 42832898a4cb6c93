/*
 * A table row item that also gives a string key.
 */
package table.keyed;

import atws.shared.ui.table.TableRowItem;

public interface KeyedRow extends TableRowItem {
    String getKey();
}
