/*
 * A centred column of scanner result rows that shows a check mark for rows the user has selected.
 * The mark is computed from the row, not from market data. Rows that are not QuotesRow always show
 * empty.
 */
package scanner;

import android.view.Gravity;
import android.view.View;

import app.quotes.page.QuotesRow;

import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.RendererColumn;
import atws.shared.ui.table.TableColumn;

import control.ContractRecord;

import m.TableRow;

import mktdata.RequestConstants;

import res.ResourceIds2;

/**
 * The selection mark of a scanner result row: a check when the user picked the row.
 */
public class ScannerSelectionColumn extends TableColumn {
    /**
     * The Unicode check mark character, U+2713.
     */
    public static final String SELECTED_MARK = "\u2713";

    public ScannerSelectionColumn(String id, int widthPerc) {
        // The header is a single empty string, so the column has no title.
        super(id, widthPerc, Gravity.CENTER, ResourceIds2.cell_value, new String[]{""});
    }

    @Override
    public Integer[] getColumnIds() {
        // The only field id reported for this column is SYMBOL.
        return new Integer[]{RequestConstants.SYMBOL};
    }

    @Override
    public CellRenderer createRenderer(View tableView) {
        return new RendererColumn(tableView, getCellViewId(), getAlignment()) {
            @Override
            public String getCellValue(TableRow row) {
                // Only a QuotesRow can carry selection. Any other row, or null, gives "".
                return row instanceof QuotesRow && ((QuotesRow) row).isSelected() ? SELECTED_MARK : "";
            }

            @Override
            public String formatCell(ContractRecord record) {
                // The record is ignored; the cell reflects the selection state of the row
                // currently being rendered.
                return getCellValue(getRow());
            }
        };
    }
}
