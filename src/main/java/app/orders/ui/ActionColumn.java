/*
 * Defines the orders table column that shows each order's side as a localized buy or sell word,
 * drawn by its own holder.
 */
package app.orders.ui;

import android.view.View;

import atws.app.R;
import atws.shared.ui.table.CellRenderer;

import cellstyle.CellStyle;

import control.TransactionType;

import jaltavio.rows.LiveOrderRow;
import jaltavio.rows.TextColumn;

import resources.StringResources;

public class ActionColumn extends TextColumn {
    public static final int columnWeight = StringResources.getInteger(R.integer.orders_action_column_weight);

    @Override
    public Integer[] getColumnIds() {
        // Lists no column ids of its own; the text is read from the row's side code.
        return new Integer[0];
    }

    public ActionColumn() {
        super("o.ac", columnWeight, 5, StringResources.getString(R.string.ACTION));
        setCellStyle(CellStyle.TEXT);
    }

    @Override
    public String getText(LiveOrderRow liveOrderRow) {
        Character sideCode = liveOrderRow.getSideCode();
        // A row without a side code shows an empty cell.
        if (sideCode == null) {
            return "";
        }
        TransactionType fromCode = TransactionType.fromCode(sideCode.charValue());
        // Every code that is not a buy shows SELL, so any other transaction type gets the sell
        // label.
        if (fromCode.isBuy()) {
            return StringResources.getString(R.string.BUY);
        }
        return StringResources.getString(R.string.SELL);
    }

    @Override
    public CellRenderer createRenderer(View view) {
        // The same view is passed as the cell view and as the context view the holder uses for the
        // text color.
        return new ActionColumnHolder(this, view, getCellViewId(), getLayoutId(), view);
    }
}
