/*
 * Defines the quantity column, choosing for each row between the trade's regular quantity and its
 * alternate quantity.
 */
package atws.activity.trades;

import atws.app.R;

import control.TransactionType;

import l8.StringUtils;

import resources.StringResources;

public class QuantityColumn extends TradeColumn {

    public static final int columnWeight = StringResources.getInteger(R.integer.trade_qty_column_weight);

    public QuantityColumn() {
        super("t.qt", columnWeight, 5, StringResources.getString(R.string.QTY_));
    }

    @Override
    public String cellText(TradesTableRow row) {
        TransactionType type = row.getContract();
        String altQuantity = row.getTradeRow().getAltQuantity();
        // The alternate quantity is shown only when it is non-empty and the row's transaction type
        // is an investment action; a null type or an empty alternate falls back to getQuantity().
        return (!StringUtils.isNotEmpty(altQuantity) || type == null ||
                !type.isInvestmentAction()) ? row.getTradeRow().getQuantity() : altQuantity;
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{5};
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.QUANTITY);
    }
}
