/*
 * Defines the average-price column of the trades table. It is keyed "t.ap", sized by a resource
 * weight, has a long title and a short one, is tied to column id 6, and each cell shows the
 * trade's average price.
 */
package atws.activity.trades;

import atws.app.R;

import resources.StringResources;

public class AvgPriceColumn extends TradeColumn {

    public static final int avgPriceColumnWeight = StringResources.getInteger(R.integer.trade_avg_price_column_weight);

    public AvgPriceColumn() {
        super("t.ap", avgPriceColumnWeight, 5, StringResources.getString(R.string.AVG_PRICE));
    }

    @Override
    public String getShortTitle() {
        return StringResources.getString(R.string.AVG_PX);
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{6};
    }

    @Override
    public String cellText(TradesTableRow row) {
        // The no-data and symbol rows carry no trade, so they show an empty cell.
        return row.getTradeRow() != null ? row.getTradeRow().getAvgPrice() : "";
    }
}
