package atws.shared.ui.table;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import atws.app.R;

import control.ContractRecord;

import m.RecordRow;
import m.TableRow;

/**
 * A column whose cells show a text of the row's record (getCellText).
 */
public abstract class TableColumn extends ColumnDefinition {
    /** The width of a column that names none. */
    public static final int defaultWidth = 80;

    public TableColumn(String id, int width, int alignment, int cellViewId, String[] headers) {
        super(id, width, alignment, cellViewId, headers);
    }

    /** A column without an id of its own (it goes by its class name). */
    public TableColumn(int width, int alignment, int cellViewId, String[] headers) {
        this(null, width, alignment, cellViewId, headers);
    }

    /** The record a row shows; null for a row without one. */
    public static ContractRecord getRecord(TableRow row) {
        return row instanceof RecordRow ? ((RecordRow) row).record() : null;
    }

    /** Puts the column's header text into the header cell's view. */
    public void bindTextView(TextView tv) {
        if (tv != null) {
            tv.setText(getTitle());
            tv.setGravity(getAlignment());
        }
    }

    /** The text of the record's cell in this column; null when the column has no text of its own. */
    public String getCellText(ContractRecord record) {
        return null;
    }

    /** A column of the given id and width, its text at the start of the cell (COLUMN_0). */
    public TableColumn(String id, int width) {
        this(id, width, Gravity.START, R.id.COLUMN_0, new String[]{id});
    }

    /** The market data fields the column asks for: none of its own. */
    @Override
    public Integer[] getColumnIds() {
        return new Integer[0];
    }

    /** The cell of the column in the row view: createHolder's holder, which shows this column's values. */
    @Override
    public CellRenderer createRenderer(View tableView) {
        CellRenderer holder = createHolder(tableView);
        if (holder instanceof CellHolder) {
            ((CellHolder) holder).m_column = this;
        }
        return holder;
    }

    public CellRenderer createHolder(View view) {
        return new CellHolder(view);
    }

    /** A text cell (CellHolder) that shows the column's text of the row's record (getCellText), else its value (getCellValue). */
    public static class CellHolder extends atws.shared.ui.table.CellHolder {
        private TableColumn m_column;

        public CellHolder(View view) {
            super(view);
        }

        @Override
        public void bind(TableRow row) {
            bind(-1, row);
        }

        public void bind(int position, TableRow row) {
            if (m_column != null) {
                ContractRecord record = getRecord(row);
                String text = record != null ? m_column.getCellText(record) : null;
                Object value = text != null ? text : m_column.getCellValue(row);
                setText(value != null ? value.toString() : "");
            }
        }
    }
}
