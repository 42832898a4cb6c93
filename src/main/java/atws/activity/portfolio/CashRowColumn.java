/*
 * Portfolio column that shows a position's market value under the CASH heading. It asks for the
 * MARKET_VALUE field and reads it either from a market-data record or from a Position. Its cell
 * shows the column's display value of the position. The plain and partitioned variants differ in
 * id and in how they are registered.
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
 * The value column of the portfolio's cash rows: a cash row is the position in a currency, and
 * shows its balance (the market value of the cash position).
 */
public class CashRowColumn extends PortfolioColumn {

    public CashRowColumn() {
        // The plain variant: id "p.cash", with its width taken from the portrait width resource.
        this("p.cash", StringResources.getInteger(R.integer.portfolio_cash_width_port));
    }

    public CashRowColumn(String id, int width) {
        super(id, width, R.id.column_1, new String[]{StringResources.getString(R.string.CASH)});
    }

    public static ColumnDefinition createPartitioned() {
        // The partitioned variant, "pp.cash", has the same width but is registered through
        // registerPrevious instead of being built directly.
        return registerPrevious(new CashRowColumn("pp.cash", StringResources.getInteger(R.integer.portfolio_cash_width_port)));
    }

    @Override
    public Integer[] getColumnIds() {
        // The one server field this column needs, so a record for it must carry the market value.
        return new Integer[]{RequestConstants.MARKET_VALUE};
    }

    @Override
    public String getRecordValue(Record record) {
        return record.marketValue();
    }

    @Override
    public String getPortfolioValue(Position position) {
        // A Position carries the same value as the record, so the column reads the same way from
        // either source.
        return position.getMarketValue();
    }

    @Override
    public CellView buildCellView(View parent) {
        // The cell text is the position's value as getDisplayValue formats it, not the raw string.
        return new CellView(parent, getCellViewId(), getWidth()) {
            @Override
            public String getCellText(Position position) {
                return getDisplayValue(position);
            }
        };
    }
}
