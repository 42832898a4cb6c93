/*
 * Colors the action cell's text for each trade row: after the base text cell binding runs, the
 * color comes from the row itself, resolved with the cell view's context.
 */
package atws.activity.trades;

import android.view.View;

import ic.Trade;

import m.TableRow;

/**
 * Cell holder for the action column that sets the text color from the row.
 */
public class ActionCellHolder extends TradeColumn.CellHolder {

    private final View cellView;

    public ActionCellHolder(ActionColumn column, View cell, int position, int width, View cellView) {
        // CellHolder is an inner class of TradeColumn, so the action column is supplied as its
        // enclosing instance.
        column.super(cell, position, width);
        this.cellView = cellView;
    }

    @Override
    public void bind(TableRow t) {
        super.bind(t);
        if (t instanceof TradesTableRow) {
            TradesTableRow row = (TradesTableRow) t;
            Trade trade = row.getTradeRow();
            // Rows without a trade keep whatever text color the view already had.
            if (trade != null) {
                int color = row.getRowColor(this.cellView.getContext());
                getTextView().setTextColor(color);
            }
        }
    }
}
