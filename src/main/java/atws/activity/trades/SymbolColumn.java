/*
 * Defines the instrument column of the trades table, whose cell shows the row's symbol text plus a
 * second line of additional trade info. The column uses its own layout. createRenderer pairs the
 * usual cell holder with the ADD_INFO view, so bind can fill both lines.
 */
package atws.activity.trades;

import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.ui.table.CellRenderer;

import l8.StringUtils;

import m.TableRow;

import resources.StringResources;

import atws.shared.sectype.SecurityType;

import tablecolumns.ColumnOptions;

import ic.Trade;

public class SymbolColumn extends TradeColumn {

    public static final int symbolColumnWeight = StringResources.getInteger(R.integer.trade_symbol_column_weight);

    public SymbolColumn() {
        super("t.sy", symbolColumnWeight, 3, StringResources.getString(R.string.INSTRUMENT));
        setLayoutId(R.layout.contract_and_addinfo_trades_new);
        setCellViewId(R.id.SYMBOL);
        setOptions(ColumnOptions.DEFAULT);
    }

    public Integer[] getColumnIds() {
        // The column is tied to four column ids: 1, 15, 16 and 19.
        return new Integer[]{1, 15, 16, 19};
    }

    @Override
    public String cellText(TradesTableRow row) {
        CharSequence symbol = row.getSymbol();
        // The text comes from TradesTableRow.getSymbol, which puts the underlying before the
        // symbol for futures.
        return symbol != null ? symbol.toString() : null;
    }

    @Override
    public CellRenderer createRenderer(View rootView) {
        // The cell view id is passed into the holder's leftPadding parameter as it stands.
        int cellLeftPadding = getCellViewId();
        TextView addInfoView = rootView.findViewById(R.id.ADD_INFO);
        return new AddInfoHolder(rootView, cellLeftPadding, getWidth(), addInfoView);
    }

    public class AddInfoHolder extends CellHolder {
        public final TextView addInfoView;

        public AddInfoHolder(View cellContainer, int leftPadding, int columnWeight, TextView addInfoView) {
            super(cellContainer, leftPadding, columnWeight);
            this.addInfoView = addInfoView;
        }

        @Override
        public void bind(TableRow tableRow) {
            // The base holder fills the symbol cell first; this override then sets only the extra
            // info line.
            super.bind(tableRow);

            // Starting from an empty string means rows without a trade, such as no-data or symbol
            // rows, clear any text left over from a recycled view.
            String addInfo = "";

            if (tableRow instanceof TradesTableRow) {
                Trade trade = ((TradesTableRow) tableRow).getTradeRow();
                if (trade != null) {
                    addInfo = trade.getAdditionalInfo();

                    // no additional info is shown for forex
                    boolean isForex = SecurityType.FOREX.getCode().equals(trade.getSecType());
                    // Null or empty info becomes "", and forex trades always show "" even when
                    // info exists.
                    if (!StringUtils.isNotEmpty(addInfo) || isForex) {
                        addInfo = "";
                    }
                }
            }
            addInfoView.setText(addInfo);

        }
    }
}
