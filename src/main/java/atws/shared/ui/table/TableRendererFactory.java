package atws.shared.ui.table;

import atws.app.R;
import jaltavio.rows.OrderRowColumn;

/**
 * The row layouts of the tables that have one fixed layout.
 */
public final class TableRendererFactory {
    private TableRendererFactory() {
    }

    /** The layout of the live orders list: the catalogue's orders layout; its order column shows the order cell. */
    public static RowRenderer defaultRenderer() {
        RowRenderer renderer = layout.TableLayouts.orders.layout("ORDERS");
        for (ColumnDefinition column : renderer.columns()) {
            if (column instanceof OrderRowColumn) {
                column.setLayoutId(R.layout.jaltavio_order_cell);
            }
        }
        return renderer;
    }
}
