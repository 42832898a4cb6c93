/*
 * Wraps one Trade as a row of the trades table and serves the text that columns and dialogs need:
 * symbol, description, time, side colour and per-column long titles. The nested NoDataRow and
 * SymbolRow extend TradesTableRowBase, which passes a null trade and reports isTradeRow as false.
 * getSymbol, getTimeText, getRowColor and getOrderKey read tradeRow without a null check, so they
 * expect a row that holds a trade.
 */
package atws.activity.trades;

import android.content.Context;

import atws.shared.columnchooser.ColumnDescriptor;
import atws.shared.ui.table.HeaderRowAdapter;

import l8.StringUtils;

import control.TransactionType;

import header.SymbolHeaderHelper;

import m.TableRow;

import atws.shared.sectype.SecurityType;

import atws.shared.dialogs.ColumnTitleProvider;

import ic.Trade;
import trade.TradeHolder;

import utils.DateUtils;
import utils.RecordFormatter;

import java.util.Calendar;

public class TradesTableRow extends TableRow implements ColumnTitleProvider, TradeHolder {

    /**
     * One shared Calendar is used to format the time of every row.
     */
    private static final Calendar calendar = Calendar.getInstance();

    public final Trade tradeRow;
    private final TransactionType contract;
    // cached combined underlying and symbol text
    private String cachedSymbol;
    private final SecurityType accountInfo;


    public String getOrderKey() {
        return tradeRow.getOrderKey();
    }

    public SecurityType getAccountInfo() {
        return accountInfo;
    }

    public TradesTableRow(Trade trade) {
        this.tradeRow = trade;
        // The side char is mapped to a TransactionType once, at construction; a null trade or side
        // leaves it null.
        this.contract = (trade != null && trade.getSide() != null) ? TransactionType.fromCode(trade.getSide().charValue()) : null;
        // Rows without a trade get SecurityType.UNKNOWN.
        this.accountInfo = trade != null ? SecurityType.fromCode(trade.getSecType()) : SecurityType.UNKNOWN;
    }

    /**
     * Joins symbol and contract description with one space and skips either part when empty, so
     * "ABC" and "Call 100" give "ABC Call 100", and a missing symbol gives just the description.
     */
    public String getSymbolAndDescription() {
        StringBuilder sb = new StringBuilder();
        String symbol = getSymbol();
        if (StringUtils.isNotEmpty(symbol))
            sb.append(symbol);
        String description = tradeRow != null ? tradeRow.getContractDescription() : null;
        if (StringUtils.isNotEmpty(description)) {
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(description);
        }
        return sb.toString();
    }

    @Override
    public String getDescription() {
        return tradeRow != null ? tradeRow.getDescription() : null;
    }

    public int getRowColor(Context context) {
        return RecordFormatter.getSideColor(tradeRow.getSide(), context);
    }

    public String getTimeText() {
        return DateUtils.formatTime(tradeRow.getTradeTime(), calendar);
    }

    /**
     * Placeholder row that carries a message. DescriptionTable reads its text and alignment, and
     * the alignment is always 0 here, which centres the text.
     */
    public static class NoDataRow extends TradesTableRowBase {

        private int alignment;
        private String text;

        public NoDataRow(String text) {
            this.text = text;
            this.alignment = 0;
        }

        /**
         * Drag ids tell the row kinds apart: 1 for the no-data row and 3 for symbol rows.
         */
        public int getDragId() {
            return 1;
        }

        public int getAlignment() {
            return alignment;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return "TradesTableRow.NoDataRow" + "[]";
        }
    }

    /**
     * Header row that shows a symbol label with a style and reports itself as selectable.
     */
    public static class SymbolRow extends TradesTableRowBase implements HeaderRowAdapter.SelectableRow {

        private final String symbol;
        private final SymbolHeaderHelper.Style symbolStyle;

        public SymbolRow(String symbol, SymbolHeaderHelper.Style symbolStyle) {
            this.symbol = symbol;
            this.symbolStyle = symbolStyle;
        }

        @Override
        public int getDragId() {
            return 3;
        }

        @Override
        public String getLabel() {
            return symbol;
        }

        @Override
        public SymbolHeaderHelper.Style getStyle() {
            return symbolStyle;
        }

        @Override
        public boolean isSelectable() {
            return true;
        }
    }


    /**
     * Shared base of rows that have no trade. Its private constructor passes a null trade, so only
     * classes nested in TradesTableRow can extend it, and isTradeRow is false for all of them.
     */
    public static abstract class TradesTableRowBase extends TradesTableRow {

        private TradesTableRowBase() {
            super(null);
        }

        public abstract int getDragId();

        @Override
        public boolean isTradeRow() {
            return false;
        }
    }

    @Override
    public String getSymbol() {
        // The cache is filled only in the futures case below; other symbols are worked out again
        // on each call.
        if (!StringUtils.isEmpty(cachedSymbol)) {
            return cachedSymbol;
        }
        String symbol = tradeRow.getSymbol();
        String underlyingSymbol = tradeRow.getUnderlying();
        // An empty symbol falls back to the underlying. For futures, both are joined, so symbol
        // "XYZ1" with underlying "XY" becomes "XY XYZ1".
        if (StringUtils.isEmpty(symbol)) {
            symbol = underlyingSymbol;
        } else if (StringUtils.isNotEmpty(underlyingSymbol) && SecurityType.isFuturesCode(tradeRow.getSecType())) {
            symbol = underlyingSymbol + " " + symbol;
            cachedSymbol = symbol;
        }

        return symbol;
    }

    /**
     * Each row without a trade overrides this to return false.
     */
    public boolean isTradeRow() {
        return true;
    }

    /** A disabled row takes no clicks: the no-data row. */
    public boolean isDisabled() {
        return this instanceof NoDataRow;
    }

    TransactionType getContract() {
        return contract;
    }

    @Override
    public String getLongTitle(int col, ColumnDescriptor row) {
        // Long titles come from the trade's own column text; the descriptor argument is not used.
        return tradeRow != null ? tradeRow.getColumnText(col) : null;
    }

    @Override
    public String toString() {
        return TradesTableRow.class.getSimpleName() + '[' + (tradeRow != null ? getSymbol() : null) + ", TradeRow=" + isTradeRow() + ']';
    }

    @Override
    public boolean hasAlert() {
        // Rows without a trade never report an alert.
        return tradeRow != null && tradeRow.hasAlert();
    }

    @Override
    public Trade getTradeRow() {
        return tradeRow;
    }
}
