package atws.shared.columnchooser;

import atws.shared.ui.table.ColumnDefinition;

/**
 * A column that a web app's column chooser defines; it goes by its name (e.g. "INSTRUMENT").
 */
public abstract class WebAppColumn extends ColumnDefinition {

    public WebAppColumn(String name, int width, int alignment, int cellViewId, String[] headers) {
        super(name, width, alignment, cellViewId, headers);
    }

    @Override
    public String getName() {
        return id();
    }
}
