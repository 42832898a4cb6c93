/*
 * Defines a numeric price column that shows each order's fill price as text, tied to the average
 * fill price field and drawn by its own holder.
 */
package app.orders.ui;

import android.view.View;

import atws.app.R;
import atws.shared.ui.table.CellRenderer;

import cellstyle.CellStyle;

import jaltavio.rows.LiveOrderRow;
import jaltavio.rows.TextColumn;

import mktdata.RequestConstants;

import resources.StringResources;

import m.TableRow;

public class FillPriceColumn extends TextColumn {
    public static final int columnWeight = StringResources.getInteger(R.integer.orders_fill_price_column_weight);

    @Override
    public Integer[] getColumnIds() {
        // Ties the column to the average fill price field id.
        return new Integer[]{RequestConstants.AVG_FILL_PRICE};
    }

    public FillPriceColumn() {
        super("o.fp", columnWeight, 5, StringResources.getString(R.string.PRICE));
        setCellStyle(CellStyle.NUMERIC);
    }

    @Override
    public String getText(LiveOrderRow liveOrderRow) {
        return liveOrderRow.getOrder().getFillPrice();
    }

    @Override
    public CellRenderer createRenderer(View view) {
        return new FillPriceColumnHolder(this, view, getCellViewId(), getLayoutId());
    }

    @Override
    public Object getCellValue(TableRow tableRow) {
        // The cell value is the row passed through formatValue, not the raw order data.
        return formatValue(tableRow);
    }
}
