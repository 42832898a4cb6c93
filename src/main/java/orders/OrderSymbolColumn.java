package orders;

import app.orders.ui.SymbolColumn;

import g.OrderItem;

import jaltavio.rows.LiveOrderRow;

import m.TableRow;

/**
 * The symbol of the order's contract, at the start of an order row: the contract column of the
 * orders lists (app.orders.ui.SymbolColumn); a row without a description of its own shows its title.
 */
public class OrderSymbolColumn extends SymbolColumn {
    @Override
    public Object getCellValue(TableRow tableRow) {
        Object value = tableRow instanceof LiveOrderRow ? super.getCellValue(tableRow) : null;
        return value == null && tableRow instanceof OrderItem ? ((OrderItem) tableRow).getTitleText() : value;
    }
}
