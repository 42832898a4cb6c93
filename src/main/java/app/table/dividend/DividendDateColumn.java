/*
 * Table column that shows the ex-dividend date, using the same cell and header layouts as the
 * amount column. Its renderer is a DividendDateCell, a TextCellHolder that reads the date from a
 * DividendRow.
 */
package app.table.dividend;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.TableColumn;
import atws.shared.ui.table.TextCellHolder;

import resources.StringResources;

import m.TableRow;

public final class DividendDateColumn extends TableColumn {

    public DividendDateColumn() {
        super(
                "idh.edd",
                0x21,
                Gravity.START | Gravity.LEFT,
                R.id.COLUMN_1,
                new String[]{StringResources.getString(R.string.EX_DIVIDEND_DATE)});
        setLayoutId(R.layout.impact_dividend_cell);
        setHeaderLayout(R.layout.impact_dividend_table_header_cell);
    }

    @Override
    public void bindTextView(TextView view) {
       // A null header view is skipped; otherwise it gets the column title and alignment.
       if (view !=null) {
           view.setText(getTitle());
           view.setGravity(getAlignment());
       }
    }

    @Override
    public Integer[] getColumnIds() {
        // Returns an empty array, so this column lists no field IDs.
        return new Integer[0];
    }

    @Override
    public CellRenderer createRenderer(View view) {
        return new DividendDateCell(view);
    }

    public static final class DividendDateCell extends TextCellHolder {

        public DividendDateCell(View view) {
            super(view, R.id.TEXT);
        }

        @Override
        public String getValueText(TableRow row) {
            // Rows that are not a DividendRow produce null; otherwise the date string is returned
            // as stored in the row.
            return row instanceof DividendRow ? ((DividendRow) row).getExDividendDate() : null;
        }
    }
}
