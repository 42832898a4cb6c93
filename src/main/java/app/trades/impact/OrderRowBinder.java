package app.trades.impact;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import atws.shared.ui.table.RecordFieldColumn;
import atws.shared.ui.table.TableColumn;

import control.ContractRecord;
import control.Record;
import control.TransactionType;

import ic.Trade;

import l8.StringUtils;

import mktdata.RequestConstants;

/**
 * The whole row of a trade in the Impact trades list: side, quantity and symbol, and the fill price
 * ("BUY 10 AAPL @ 189.10"); parts still unknown are left out.
 */
public class OrderRowBinder extends RecordFieldColumn {
    public OrderRowBinder() {
        super("it.row", TableColumn.defaultWidth, Gravity.START, RequestConstants.SIDE, "");
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{RequestConstants.SIDE, RequestConstants.SIZE, RequestConstants.AVG_FILL_PRICE};
    }

    @Override
    public String getCellText(ContractRecord record) {
        if (!(record instanceof Record)) {
            return null;
        }
        Record r = (Record) record;
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{r.field(RequestConstants.SIDE), r.field(RequestConstants.SIZE), r.symbol()}) {
            if (StringUtils.isNotEmpty(part)) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        String price = r.field(RequestConstants.AVG_FILL_PRICE);
        if (StringUtils.isNotEmpty(price)) {
            text.append(" @ ").append(price);
        }
        return text.toString();
    }

    /**
     * The details header of a stock or fund trade: the same row text from the trade ("Bought 10
     * AAPL @ 189.10") on the first line, the contract's description on the second.
     */
    public static void bindOrderDetails(Context context, Trade trade, TextView main, TextView secondary) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{TransactionType.fromCode(trade.getSideCode()).label, trade.getQuantity(), trade.getSymbol()}) {
            if (StringUtils.isNotEmpty(part)) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        if (StringUtils.isNotEmpty(trade.getAvgPrice())) {
            text.append(" @ ").append(trade.getAvgPrice());
        }
        if (main != null) {
            main.setText(text);
        }
        if (secondary != null) {
            secondary.setText(trade.getDescription() != null ? trade.getDescription() : trade.getContractDescription());
        }
    }
}
