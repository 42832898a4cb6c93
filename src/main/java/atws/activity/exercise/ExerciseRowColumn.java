package atws.activity.exercise;

import atws.shared.ui.table.BaseColumn;
import atws.shared.ui.table.TableColumn;

import control.ContractRecord;
import control.Record;

import l8.StringUtils;

/**
 * The option of an exercise row: its description (symbol, expiry, strike, right), or its symbol
 * while the description is unknown.
 */
public class ExerciseRowColumn extends BaseColumn {
    public ExerciseRowColumn() {
        super("ex.row", TableColumn.defaultWidth);
    }

    @Override
    public String getCellText(ContractRecord record) {
        String description = record instanceof Record ? ((Record) record).description() : null;
        return StringUtils.isEmpty(description) ? record.symbol() : description;
    }
}
