/*
 * Updates a last price cell by setting the formatted price text, then the price tick with the
 * column's offset, before the base update runs.
 */
package app.orders.ui;

import android.view.View;
import android.widget.TextView;

import atws.shared.ui.table.CellFormatter;

import jaltavio.rows.LiveOrderRow;
import jaltavio.rows.TextColumn;

import orders.OrderDetail;

import m.TableRow;

public class LastPriceColumnHolder extends TextColumn.TextColumnHolder {
    public final LastPriceColumn lastPriceColumn;

    public LastPriceColumnHolder(LastPriceColumn lastPriceColumn, View view, int textViewId, int layoutId) {
        lastPriceColumn.super(view, textViewId, layoutId);
        this.lastPriceColumn = lastPriceColumn;
    }

    @Override
    public void update(TableRow tableRow) {
        TextView textView = getTextView();
        LiveOrderRow liveOrderRow = (LiveOrderRow) tableRow;
        CellFormatter.setText(liveOrderRow, textView, this.lastPriceColumn.getText(liveOrderRow));
        OrderDetail order = liveOrderRow.getOrder();
        // A null order gives tick 0 instead of reading the order's tick.
        CellFormatter.setTick(textView, order != null ? order.getLastPriceTick() : 0, LastPriceColumn.getTickOffset());
        // The base update runs last, after this holder has set the text and the tick.
        super.update(tableRow);
    }
}
