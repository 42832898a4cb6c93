/*
 * Binds a fill price cell by running the base bind, then setting the text again through the cell
 * formatter from the column's text for that row.
 */
package app.orders.ui;

import android.view.View;

import atws.shared.ui.table.CellFormatter;

import jaltavio.rows.LiveOrderRow;
import jaltavio.rows.TextColumn;

import m.TableRow;

public class FillPriceColumnHolder extends TextColumn.TextColumnHolder {
    public final FillPriceColumn fillPriceColumn;

    public FillPriceColumnHolder(FillPriceColumn fillPriceColumn, View view, int textViewId, int layoutId) {
        fillPriceColumn.super(view, textViewId, layoutId);
        this.fillPriceColumn = fillPriceColumn;
    }

    @Override
    public void bind(int position, TableRow tableRow) {
        super.bind(position, tableRow);
        // The cast expects every row bound here to be a live order row; there is no instanceof
        // check as in the action holder.
        LiveOrderRow liveOrderRow = (LiveOrderRow) tableRow;
        CellFormatter.setText(liveOrderRow, getTextView(), this.fillPriceColumn.getText(liveOrderRow));
    }
}
