package atws.activity.portfolio;

import android.view.View;
import android.widget.TextView;

import app.portfolio.rows.BasePortfolioItem;

import atws.app.R;
import atws.shared.ui.table.CellStyler;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.RowStyles;
import atws.shared.util.BaseUIUtil;

import app.columns.PortfolioColumn;

import control.Record;

import mktdata.RequestConstants;

import portfolio.Position;

import resources.StringResources;

import table.TableRow;

/**
 * Last-price column. The portfolio and partition variants differ only in id and in width taken
 * from resources.
 */
public class PortfolioLastColumn extends PortfolioColumn {

    public static final int lastWidthPort = StringResources.getInteger(R.integer.portfolio_last_width_port);
    public static final int partitionLastWidth = StringResources.getInteger(R.integer.partition_portfolio_last_width_port);

    public PortfolioLastColumn(String id, int width) {
        super(id, width, R.id.column_1, new String[]{StringResources.getString(R.string.LAST)});
    }

    public static ColumnDefinition createLastColumn() {
        return forPortfolio(new PortfolioLastColumn("p.lst", lastWidthPort));
    }

    public static ColumnDefinition createPartitionLastColumn() {
        return forPartition(new PortfolioLastColumn("pp.lst", partitionLastWidth));
    }

    /**
     * Price direction is requested with the last price because bindCell uses it for the cell
     * decoration.
     */
    @Override
    public Integer[] getRequestFields() {
        return new Integer[]{RequestConstants.LAST_PRICE, RequestConstants.PRICE_DIRECTION};
    }

    @Override
    public String getRecordValue(Record record) {
        return record.getLastPrice();
    }

    @Override
    public String getPortfolioValue(Position position) {
        return position.getLastPrice();
    }

    @Override
    public CellView buildCellView(View p) {
        return new CellView(p, getCellId(), getWidth()) {
            @Override
            public String formatValue(Position position) {
                // Each format also sets the accessibility value on the parent view p.
                String lastResult = PortfolioLastColumn.this.getFormattedValue(position);
                BaseUIUtil.setAccessibilityValue(p, lastResult, "LAST_COLUMN");
                return lastResult;
            }

            @Override
            public void bindCell(TableRow row, int width) {
                TextView view = getTextView();
                CellStyler.styleText(RowStyles.of(row), view, getCellState(row));
                CellStyler.setWidth(view, width);
                // The row must be a BasePortfolioItem. A missing position gives decoration 0.
                // Styling and decoration are applied before super.bindCell.
                BasePortfolioItem pfRow = (BasePortfolioItem) row;
                Position pos = pfRow.getPosition();
                CellStyler.setDecoration(view, pos != null ? pos.getPriceDirection() : 0);
                super.bindCell(row, width);
            }

            @Override
            public boolean isPriceCell() {
                return true;
            }
        };
    }
}
