package atws.shared.ui.table;

import android.widget.TextView;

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
}
