/*
 * Column definition built with the string "q.sy" and a width percentage read once from the
 * contract column width resource.
 */
package atws.activity.quotes;

import atws.app.R;
import atws.shared.ui.table.BaseColumn;

import resources.StringResources;

public class SymbolColumn extends BaseColumn {

    public static final int columnWidth = StringResources.getInteger(R.integer.contract_column_width_percent);

    public SymbolColumn() {
        super("q.sy", columnWidth);
    }
}
