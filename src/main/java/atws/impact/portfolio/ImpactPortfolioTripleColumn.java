/*
 * Supplies one portfolio column whose cell text stacks three values per position: quantity, daily
 * P&L and unrealized P&L, one per line. The same three-line string is built by lines() from either
 * a live Record or a stored Position. The cell view takes its text from getDisplayValue, so both
 * data paths end in the same layout.
 */
package atws.impact.portfolio;

import android.view.View;

import app.columns.PortfolioColumn;

import atws.app.R;

import control.Record;

import mktdata.RequestConstants;

import portfolio.Position;

/**
 * The impact portfolio's value column: three lines per position - the quantity, the daily P&L and
 * the unrealized P&L.
 */
public class ImpactPortfolioTripleColumn extends PortfolioColumn {

    public ImpactPortfolioTripleColumn(String id, int widthPerc) {
        // The single empty header string and the column_1 cell id go to the PortfolioColumn base;
        // widthPerc is the column's share of the row width.
        super(id, widthPerc, R.id.column_1, new String[]{""});
    }

    @Override
    public Integer[] getColumnIds() {
        // The order of these request ids matches the order of the lines that lines() builds.
        return new Integer[]{RequestConstants.POSITION, RequestConstants.DAILY_PNL, RequestConstants.UNREALIZED_PNL};
    }

    @Override
    public String getRecordValue(Record record) {
        return lines(record.position(), record.dailyPnl(), record.getUnrealizedPnl());
    }

    @Override
    public String getPortfolioValue(Position position) {
        return lines(position.getQuantity(), position.getDailyPnl(), position.getUnrealizedPnl());
    }

    private static String lines(String a, String b, String c) {
        // A null value becomes an empty line rather than the text "null", so the string always
        // holds two line breaks; e.g. quantity "100", daily null and unrealized "-5" give
        // "100\n\n-5".
        return (a == null ? "" : a) + "\n" + (b == null ? "" : b) + "\n" + (c == null ? "" : c);
    }

    @Override
    public CellView buildCellView(View parent) {
        return new CellView(parent, getCellViewId(), getWidth()) {
            @Override
            public String getCellText(Position position) {
                return getDisplayValue(position);
            }
        };
    }
}
