/*
 * Supplies the shared base for portfolio table columns and their cell renderers. A column turns a
 * table row into a Position via getPosition, and getDisplayValue chooses between the subclass's
 * getRecordValue and getPortfolioValue depending on whether that position is record-based.
 * createRenderer hands rendering to the subclass's buildCellView, whose CellView maps each row to
 * text, an optional highlight colour, a text state and widths. Header rows and rows that are not
 * PortfolioItem have no position, so they render as empty text with state 0 and a fixed row width.
 */
package app.columns;

import android.view.View;
import android.widget.TextView;

import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.ExtraWidthHolder;
import atws.shared.ui.table.FixedColumnTextView;
import atws.shared.ui.table.MarketDataColumn;
import atws.shared.ui.table.TextCellRenderer;
import atws.shared.util.BaseUIUtil;

import control.MarketDataAvailability;
import control.Record;
import m.TableRow;
import portfolio.Position;
import portfolio.PortfolioItem;

/**
 * Base class for all Portfolio columns.
 */
public abstract class PortfolioColumn extends ColumnDefinition implements MarketDataColumn {

    /**
     * Each constructor forwards to a ColumnDefinition constructor; the variants differ in whether
     * a numeric title id or explicit left and right padding is supplied.
     */
    public PortfolioColumn(String prefsKey, int columnId, int repWidthId, String... titleIds) {
        super(prefsKey, columnId, 8388613, repWidthId, titleIds);
    }

    public PortfolioColumn(String prefsKey, int columnId, int repWidthId, int titleId, String... titleIds) {
        super(prefsKey, columnId, repWidthId, 8388613, titleId, titleIds);
    }

    public PortfolioColumn(String prefsKey, int columnId, int repWidthId, int leftPadding, int rightPadding, String... titleIds) {
        super(prefsKey, columnId, repWidthId, leftPadding, rightPadding, titleIds);
    }

    @Override
    public CellRenderer createRenderer(View parent) {
        // Delegating here lets each concrete column return its own CellView subclass as the
        // renderer.
        return buildCellView(parent);
    }

    public abstract CellView buildCellView(View parent);

    public static Position getPosition(TableRow row) {
        // Returns null for header rows and for any row that is not a PortfolioItem. Callers treat
        // null as no position and fall back to empty text, state 0 or the default width.
        return row instanceof PortfolioItem && !row.isHeader() ? ((PortfolioItem) row).getPosition() : null;
    }

    public abstract String getPortfolioValue(Position position);

    public abstract String getRecordValue(Record record);

    public String getDisplayValue(Position position) {
        // A missing Record yields "" instead of passing null to getRecordValue. The position
        // itself must not be null; CellView checks this before calling.
        if (position.isRecordBased()) {
            Record r = position.getRecord();
            return r != null ? getRecordValue(r) : "";
        } else {
            return getPortfolioValue(position);
        }
    }

    public static abstract class CellView extends TextCellRenderer implements ExtraWidthHolder {
        public CellView(View parent, int id, int titleId) {
            super(parent, id, titleId);
        }

        @Override
        public String getCellText(TableRow row) {
            Position position = getPosition(row);
            // Returning "" for rows without a position keeps header rows blank without reaching
            // the subclass getters.
            return position == null ? "" : getCellText(position);
        }

        public abstract String getCellText(Position position);

        /** Highlights the cell's text view with the colour (0: no highlight). */
        public void setHighlightColor(int color) {
            // Does nothing when the renderer has no text view; a colour of 0 clears an earlier
            // highlight.
            if (getTextView() != null) {
                getTextView().setBackgroundColor(color);
            }
        }

        /** Whether the cell shows a price: its text takes the colour of the price direction. */
        public boolean isPriceCell() {
            // False here, so getCellState returns 0 unless a subclass overrides this.
            return false;
        }

        /** The state the cell's text is styled by: the position's price direction for a price cell, else 0. */
        public int getCellState(TableRow row) {
            Position position = getPosition(row);
            // For example, a price cell on a position row returns position.getPriceDirection(),
            // while a header row or a non-price cell returns 0.
            return isPriceCell() && position != null ? position.getPriceDirection() : 0;
        }

        public int measureWidth(TableRow row) {
            return measureTextWidth(row, getCellText(row));
        }

        public int measureTextWidth(TableRow row, String rowText) {
            Position position = getPosition(row);
            String market = position != null ? position.getMarketDataAvailability() : null;
            // Only zero-market availability gets a measured width from getMarketDataTextWidth.
            // Every other case, including rows without a position, returns Integer.MAX_VALUE, and
            // that path needs a non-null text view.
            return MarketDataAvailability.isZeroMarket(market) ? BaseUIUtil.getMarketDataTextWidth(market, rowText , getTextView().getContext()) : Integer.MAX_VALUE;
        }

        @Override
        public void setExtraWidth(int extraWidth) {
            TextView value = getTextView();
            // Only a FixedColumnTextView takes extra width; other text views ignore the call.
            if (value instanceof FixedColumnTextView) {
                FixedColumnTextView fixedView = (FixedColumnTextView) value;
                fixedView.extraWidth(extraWidth);
            }
        } // setExtraWidth

        @Override
        public int getRowWidth(TableRow row) {
            // Position rows get their width from BaseUIUtil.getRowWidth with this renderer's
            // display mode; all other rows get the constant 3.
            if (row instanceof PortfolioItem && !row.isHeader()) {
                Position position =  ((PortfolioItem) row).getPosition();
                return BaseUIUtil.getRowWidth(position, getDisplayMode());
            } else {
                return 3; // silly value
            }
        }
    }
}
