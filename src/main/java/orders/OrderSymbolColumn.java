package orders;

import atws.app.R;
import atws.shared.ui.table.BaseColumn;

import resources.StringResources;

/**
 * The symbol of the order's contract, at the start of an order row.
 */
public class OrderSymbolColumn extends BaseColumn {
    public OrderSymbolColumn() {
        super("o.sy", StringResources.getInteger(R.integer.contract_column_width_percent));
    }
}
