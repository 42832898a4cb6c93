/*
 * Abstract base for start-aligned columns that render into the cell_label view under the shared
 * start-column header; subclasses supply the data.
 */
package atws.shared.ui.table;

import android.view.Gravity;

import res.ResourceIds2;
import res.StringIds;

import resources.StringResources;

/**
 * Start aligned values column
 */
public abstract class StartAlignedColumn extends ColumnDefinition {
    public StartAlignedColumn() {
        // Without arguments, the alias is "no" and the width is 95.
        this("no", 95);
    }

    public StartAlignedColumn(String alias, int width) {
        super(alias, width, Gravity.START, ResourceIds2.cell_label, new String[]{StringResources.getString(StringIds.start_column_header)});
    }
}
