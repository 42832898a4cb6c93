package atws.activity.portfolio;

import android.view.Gravity;
import android.view.View;

import atws.app.R;
import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.TableColumn;
import atws.shared.ui.table.TableRowData;
import atws.shared.ui.table.TextCellRenderer;

import m.TableRow;

import mktdata.RequestConstants;

/**
 * The order column of the portfolio's order rows: the row's order text (side, quantity, type,
 * status), as the order row gives it.
 */
public class PortfolioOrderColumn extends TableColumn {

    public PortfolioOrderColumn() {
        super("p.ord", TableColumn.defaultWidth, Gravity.START, R.id.column_1, new String[]{""});
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{RequestConstants.SYMBOL};
    }

    @Override
    public CellRenderer createRenderer(View view) {
        return new TextCellRenderer(view, getCellViewId(), 0) {
            @Override
            public String getCellText(TableRow row) {
                return row instanceof TableRowData ? ((TableRowData) row).getRowText() : null;
            }
        };
    }
}
