package atws.activity.exercise;

import atws.shared.ui.table.TableModel;

import control.ContractRecord;

import l8.StringUtils;

import m.RecordRow;
import m.TableRow;

import utils.DataRecord;

/**
 * The option positions the user may exercise, one row each; the filter keeps the rows whose
 * symbol starts with the typed text.
 */
public class ExerciseTableModel extends TableModel {
    private volatile String m_filter = "";

    public ExerciseTableModel() {
        super(null);
    }

    @Override
    public void applyFilter(String predicate) {
        m_filter = predicate == null ? "" : predicate.trim().toUpperCase();
    }

    @Override
    public String getTitle() {
        return "OPTION_EXERCISE";
    }

    /** The row of the option position; null when it is no contract record or the filter drops it. */
    @Override
    public TableRow createRow(DataRecord item, TableRow parent) {
        if (!(item instanceof ContractRecord)) {
            return null;
        }
        ContractRecord record = (ContractRecord) item;
        String symbol = StringUtils.nullToEmpty(record.symbol()).toUpperCase();
        return symbol.startsWith(m_filter) ? new RecordRow(record) : null;
    }
}
