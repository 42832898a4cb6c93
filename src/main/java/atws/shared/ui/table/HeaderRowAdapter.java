package atws.shared.ui.table;

import header.SymbolHeaderHelper;

/**
 * Header rows of a table.
 */
public final class HeaderRowAdapter {
    private HeaderRowAdapter() {
    }

    /** A header row with a label that the user can select. */
    public interface SelectableRow {
        String getLabel();

        SymbolHeaderHelper.Style getStyle();

        boolean isSelectable();
    }
}
