package partition;

import android.view.Gravity;

import atws.shared.ui.table.RecordFieldColumn;
import atws.shared.ui.table.TableColumn;

import control.ContractRecord;
import control.Record;

import mktdata.RequestConstants;

/**
 * The header of a partition of the portfolio: the partition (account) its rows belong to.
 */
public class PartitionHeaderColumn extends RecordFieldColumn {
    public PartitionHeaderColumn() {
        super("pt.h", TableColumn.defaultWidth, Gravity.END, RequestConstants.ACCOUNT, "");
    }

    @Override
    public String getCellText(ContractRecord record) {
        return record instanceof Record ? ((Record) record).accountCode() : null;
    }
}
