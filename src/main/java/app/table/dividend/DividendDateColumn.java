package app.table.dividend;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.TextCellHolder;

import resources.StringResources;

import table.TableRow;

public final class DividendDateColumn extends ColumnDefinition {

    /**
     * The header text is read from string resources once, when the column is built.
     */
    public DividendDateColumn() {
        super(
                "idh.edd",
                0x21,
                Gravity.START | Gravity.LEFT,
                R.id.COLUMN_1,
                new String[]{StringResources.getString(R.string.EX_DIVIDEND_DATE)});
        setCellLayout(R.layout.impact_dividend_cell);
        setHeaderLayout(R.layout.impact_dividend_table_header_cell);
    }

    @Override
    public void bindHeader(TextView view) {
       // A null view is skipped, so header binding does not fail.
       if (view !=null) {
           view.setText(getHeaderText());
           view.setGravity(getGravity());
       }
    }

    @Override
    public CellRenderer createCellRenderer(View view) {
        return new DividendDateCell(view);
    }

    public static final class DividendDateCell extends TextCellHolder {

        public DividendDateCell(View view) {
            super(view, R.id.TEXT);
        }

        @Override
        public String getValueText(TableRow row) {
            // Rows of any other type show no text.
            return row instanceof DividendRow ? ((DividendRow) row).getExDividendDate() : null;
        }
    }
}
