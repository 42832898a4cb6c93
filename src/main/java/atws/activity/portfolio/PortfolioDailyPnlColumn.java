/*
 * Column definition for the daily P&L. It asks for the DAILY_PNL field and reads it from a record
 * or from a Position. Its cell shows the display value of the position. create builds "p.dpnl" and
 * passes it through register. createPartitioned builds "pp.dpnl", with the partition width
 * resource, and passes it through registerPrevious.
 */
package atws.activity.portfolio;

import android.view.View;

import app.columns.PortfolioColumn;

import atws.app.R;
import atws.shared.ui.table.ColumnDefinition;

import control.Record;

import mktdata.RequestConstants;

import portfolio.Position;

import resources.StringResources;

/**
 * Daily P&L column of the portfolio: the P&L of the position since the previous close. The
 * portfolio and partition variants differ only in id and width.
 */
public class PortfolioDailyPnlColumn extends PortfolioColumn {

    public PortfolioDailyPnlColumn(String id, int width) {
        super(id, width, R.id.column_1, new String[]{StringResources.getString(R.string.DAILY_PNL)});
    }

    public static ColumnDefinition create() {
        return register(new PortfolioDailyPnlColumn("p.dpnl", StringResources.getInteger(R.integer.portfolio_pnl_width_port)));
    }

    public static ColumnDefinition createPartitioned() {
        return registerPrevious(new PortfolioDailyPnlColumn("pp.dpnl", StringResources.getInteger(R.integer.partition_portfolio_pnl_width_port)));
    }

    @Override
    public Integer[] getColumnIds() {
        // Only DAILY_PNL is asked for, so records for this column hold no other value it could
        // show.
        return new Integer[]{RequestConstants.DAILY_PNL};
    }

    @Override
    public String getRecordValue(Record record) {
        return record.dailyPnl();
    }

    @Override
    public String getPortfolioValue(Position position) {
        // Reads the same field from a parsed Position, for rows that come from the portfolio reply
        // rather than from market data.
        return position.getDailyPnl();
    }

    @Override
    public CellView buildCellView(View parent) {
        // The cell text goes through getDisplayValue, so the formatting matches that of the other
        // PortfolioColumn cells.
        return new CellView(parent, getCellViewId(), getWidth()) {
            @Override
            public String getCellText(Position position) {
                return getDisplayValue(position);
            }
        };
    }
}
