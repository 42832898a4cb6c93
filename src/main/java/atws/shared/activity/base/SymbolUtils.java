package atws.shared.activity.base;

import m.TableRow;

/**
 * The rows side of a helper that shows one row of a table in detail: the row key made from its
 * text form, the row's info, and the update of a row's view.
 */
public interface SymbolUtils {
    Object createRowKey(String key);

    Object getRowInfo(TableRow row);

    void updateRow(Object row);
}
