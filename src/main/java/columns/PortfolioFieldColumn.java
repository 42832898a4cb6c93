package columns;

import android.view.View;

import app.columns.PortfolioColumn;

import atws.app.R;
import atws.shared.ui.table.TableColumn;

import control.Record;

import m.RecordRow;
import m.TableRow;

import portfolio.Position;

/**
 * A portfolio column that shows one field (mktdata.RequestConstants) of the row's position (of its
 * record when the position is record based); a row of a record (no position) shows the record's field.
 */
public class PortfolioFieldColumn extends PortfolioColumn {
    private final int m_field;

    public PortfolioFieldColumn(String id, int field, String title) {
        super(id, TableColumn.defaultWidth, R.id.column_1, new String[]{title});
        m_field = field;
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{m_field};
    }

    @Override
    public String getRecordValue(Record record) {
        return record.field(m_field);
    }

    @Override
    public String getPortfolioValue(Position position) {
        return position.getValue(m_field);
    }

    @Override
    public CellView buildCellView(View parent) {
        return new CellView(parent, getCellViewId(), getWidth()) {
            @Override
            public String getCellText(TableRow row) {
                if (getPosition(row) == null && row instanceof RecordRow && ((RecordRow) row).record() instanceof Record) {
                    return getRecordValue((Record) ((RecordRow) row).record());
                }
                return super.getCellText(row);
            }

            @Override
            public String getCellText(Position position) {
                return getDisplayValue(position);
            }
        };
    }
}
