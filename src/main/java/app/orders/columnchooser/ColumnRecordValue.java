/*
 * Wraps a column and a record as one table row, and gets the column's long title by asking the
 * record for it by column id; with no record the title is null.
 */
package app.orders.columnchooser;

import atws.shared.columnchooser.ColumnDescriptor;
import atws.shared.columnchooser.WebAppColumn;

import control.ContractRecord;
import control.Record;

import m.TableRow;

import atws.shared.dialogs.ColumnTitleProvider;

public class ColumnRecordValue extends TableRow implements ColumnTitleProvider {
    public final WebAppColumn column;
    public final Record record;

    public ColumnRecordValue(WebAppColumn column, Record record) {
        this.column = column;
        this.record = record;
    }

    public WebAppColumn getColumn() {
        return this.column;
    }

    @Override
    public String getLongTitle(int columnId, ColumnDescriptor context) {
        ContractRecord record = this.record;
        if (record != null) {
            // The context argument is not read; only the column id picks the title.
            return record.getLongTitle(columnId);
        }
        return null;
    }
}
