/*
 * Defines the exchange column, whose cell text is the trade's exchange; the header uses the short
 * exchange string while getTitle returns the longer one.
 */
package atws.activity.trades;

import atws.app.R;

import resources.StringResources;

public class ExchangeColumn extends TradeColumn {

    public static final int columnWeight = StringResources.getInteger(R.integer.trade_exchange_column_weight);

    public ExchangeColumn() {
        super("t.ex", columnWeight, 5, StringResources.getString(R.string.EXCH));
    }

    @Override
    public String cellText(TradesTableRow row) {
        // The trade is read without a null check; the cell holder's getValueText calls this only
        // when a trade is present.
        return row.getTradeRow().getExchange();
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{10};
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.EXCHANGE);
    }
}
