/*
 * Defines the commission column of the trades table, keyed "t.co" and tied to column id 11, whose
 * cells print the trade's commission.
 */
package atws.activity.trades;

import atws.app.R;

import resources.StringResources;

public class CommissionColumn extends TradeColumn {

    public static final int commissionColumnWeight = StringResources.getInteger(R.integer.trade_comission_column_weight);

    public CommissionColumn() {
        super("t.co", commissionColumnWeight, 5, StringResources.getString(R.string.COMMISSION));
    }

    public Integer[] getColumnIds() {
        return new Integer[]{11};
    }

    @Override
    public String cellText(TradesTableRow row) {
        Double commission = row.getTradeRow().getCommission();
        // A missing commission returns null rather than text; otherwise Double's own formatting is
        // used, so 1.25 shows as "1.25".
        return commission == null ? null : commission.toString();
    }

    @Override
    public String getShortTitle() {
        return StringResources.getString(R.string.COMM);
    }
}
