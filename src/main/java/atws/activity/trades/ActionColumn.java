/*
 * Defines the trade table's action column, which shows the trade side as a short transaction-type
 * label while its cell value stays the raw side code.
 */
package atws.activity.trades;

import android.view.View;

import atws.app.R;
import atws.shared.ui.table.CellRenderer;

import control.TransactionType;

import ic.Trade;

import resources.StringResources;

import tablecolumns.ColumnOptions;

public class ActionColumn extends TradeColumn {

    public static final int columnWeight = StringResources.getInteger(R.integer.trade_action_column_weight);

    public ActionColumn() {
        super("t.ac", columnWeight, 5, StringResources.getString(R.string.ACTION));
        setLayoutId(R.layout.trade_row_action_column);
        setCellViewId(R.id.action_text_field);
        setOptions(ColumnOptions.DEFAULT);
    }

    @Override
    public CellRenderer createRenderer(View cell) {
        // The cell view id is passed as the holder's position argument, and the cell itself
        // doubles as the view whose context resolves the row color.
        int position = getCellViewId();
        return new ActionCellHolder(this, cell, position, getWidth(), cell);
    }

    @Override
    public String cellText(TradesTableRow row) {
        Trade trade = row.getTradeRow();
        // The side code is mapped through TransactionType.fromCode; a missing trade, a missing
        // side or a null result from fromCode yields null text.
        TransactionType type = trade != null && trade.getSide() != null ? TransactionType.fromCode(trade.getSide()) : null;
        return type != null ? type.getShortLabel() : null;
    }

    @Override
    public Object cellValue(TradesTableRow row) {
        Trade t = row.getTradeRow();
        // TradeColumn.getCellValue calls this, so the value is the raw side text rather than the
        // label.
        return t != null && t.getSide() != null ? t.getSide().toString() : null;
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{2};
    }
}
