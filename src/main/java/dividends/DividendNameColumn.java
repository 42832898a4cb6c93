package dividends;

import android.view.Gravity;
import android.view.View;

import app.table.dividend.DividendRow;

import atws.app.R;
import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.TableColumn;
import atws.shared.ui.table.TextCellHolder;

import m.TableRow;

import resources.StringResources;

/**
 * The first column of the dividends table: the name of the dividend's contract.
 */
public final class DividendNameColumn extends TableColumn {

    public DividendNameColumn() {
        super("idh.n", 0x21, Gravity.START, R.id.COLUMN_0, new String[]{StringResources.getString(R.string.DIVIDEND_NAME)});
        setLayoutId(R.layout.impact_dividend_cell);
        setHeaderLayout(R.layout.impact_dividend_table_header_cell);
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[0];
    }

    @Override
    public CellRenderer createRenderer(View view) {
        return new TextCellHolder(view, R.id.TEXT) {
            @Override
            public String getValueText(TableRow row) {
                return row instanceof DividendRow ? ((DividendRow) row).getName() : null;
            }
        };
    }
}
