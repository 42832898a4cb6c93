/*
 * Defines the "Last" price column for portfolio tables in two registered variants. "p.lst" uses
 * the regular width and is registered with register. "pp.lst" uses the partition width and is
 * registered with registerPrevious. Each cell requests both last price and price direction. The
 * cell view reports its text for accessibility. On every update it styles the text, sets the width
 * and adds a price-direction decoration before the inherited update runs.
 */
package atws.activity.portfolio;

import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.ui.table.CellStyler;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.RowStyles;
import atws.shared.util.BaseUIUtil;

import app.columns.PortfolioColumn;

import control.Record;

import mktdata.RequestConstants;

import portfolio.PortfolioItem;
import portfolio.Position;

import resources.StringResources;

import m.TableRow;

public class PortfolioLastColumn extends PortfolioColumn {

    /**
     * Both widths are read from integer resources once, when the class loads.
     */
    public static final int lastWidthPort = StringResources.getInteger(R.integer.portfolio_last_width_port);
    public static final int partitionLastWidth = StringResources.getInteger(R.integer.partition_portfolio_last_width_port);

    public PortfolioLastColumn(String id, int width) {
        // Always bound to R.id.column_1, with the localized LAST string as its single header
        // title.
        super(id, width, R.id.column_1, new String[]{StringResources.getString(R.string.LAST)});
    }

    public static ColumnDefinition createLastColumn() {
        return register(new PortfolioLastColumn("p.lst", lastWidthPort));
    }

    public static ColumnDefinition createPartitionLastColumn() {
        return registerPrevious(new PortfolioLastColumn("pp.lst", partitionLastWidth));
    }

    /**
     * Price direction is requested with the last price because update uses it for the cell
     * decoration.
     */
    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{RequestConstants.LAST_PRICE, RequestConstants.PRICE_DIRECTION};
    }

    @Override
    public String getRecordValue(Record record) {
        // Record-based rows read the last price straight from the record; position-based rows use
        // the position's last price below.
        return record.getLastPrice();
    }

    @Override
    public String getPortfolioValue(Position position) {
        return position.getLastPrice();
    }

    @Override
    public CellView buildCellView(View p) {
        return new CellView(p, getCellViewId(), getWidth()) {
            @Override
            public String getCellText(Position position) {
                // Every time the text is computed, it is also set as the accessibility value on
                // the parent view p under the "LAST_COLUMN" key.
                String lastResult = PortfolioLastColumn.this.getDisplayValue(position);
                BaseUIUtil.setAccessibilityValue(p, lastResult, "LAST_COLUMN");
                return lastResult;
            }

            @Override
            public void update(TableRow row) {
                TextView view = getTextView();
                CellStyler.styleText(RowStyles.forRow(row), view, getCellState(row));
                CellStyler.setWidth(view, getWidth());
                // The row must be a PortfolioItem. A missing position gives decoration 0.
                // Styling and decoration are applied before super.update.
                PortfolioItem pfRow = (PortfolioItem) row;
                Position pos = pfRow.getPosition();
                CellStyler.setDecoration(view, pos != null ? pos.getPriceDirection() : 0);
                super.update(row);
            }

            @Override
            public boolean isPriceCell() {
                // Flags this cell as a price cell for the shared table code.
                return true;
            }
        };
    }
}
