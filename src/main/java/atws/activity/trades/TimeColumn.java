/*
 * Defines the time column of the trades table, keyed "t.tm" and tied to column id 4. It has its
 * own header and cell layouts, and its cells show the trade time as formatted by the row.
 */
package atws.activity.trades;

import atws.app.R;

import resources.StringResources;

import tablecolumns.ColumnOptions;

public class TimeColumn extends TradeColumn {

    public static final int timeColumnWeight = StringResources.getInteger(R.integer.trade_time_column_weight);

    public TimeColumn() {
        super("t.tm", timeColumnWeight, 3, StringResources.getString(R.string.TIME));
        setOptions(ColumnOptions.DEFAULT);
        setHeaderLayout(R.layout.table_header_cell);
        setLayoutId(R.layout.time_cell_trades);
    }

    public Integer[] getColumnIds() {
        return new Integer[]{4};
    }

    @Override
    public String cellText(TradesTableRow row) {
        return row.getTimeText();
    }
}
