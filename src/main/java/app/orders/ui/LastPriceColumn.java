/*
 * Defines a numeric column with each order's last price, tied to the last price and price
 * direction fields, whose holder also draws a price tick at an offset taken from resources.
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

public class LastPriceColumn extends TextColumn {
    /**
     * The weight and the tick offset are read from resources once, when the class loads.
     */
    public static final int columnWeight = StringResources.getInteger(R.integer.orders_last_column_weight);
    public static final int tickOffset = StringResources.getDimension(R.dimen.orders_last_column_tick_offset);

    public static int getTickOffset() {
        return tickOffset;
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{RequestConstants.LAST_PRICE, RequestConstants.PRICE_DIRECTION};
    }

    public LastPriceColumn() {
        super("o.lst", columnWeight, 5, StringResources.getString(R.string.LAST));
        setCellStyle(CellStyle.NUMERIC);
    }

    @Override
    public String getText(LiveOrderRow liveOrderRow) {
        return liveOrderRow.getOrder().getLastPrice();
    }

    @Override
    public CellRenderer createRenderer(View view) {
        return new LastPriceColumnHolder(this, view, getCellViewId(), getLayoutId());
    }

    @Override
    public Object getCellValue(TableRow tableRow) {
        // As in the fill price column, the cell value is the row passed through formatValue.
        return formatValue(tableRow);
    }
}
