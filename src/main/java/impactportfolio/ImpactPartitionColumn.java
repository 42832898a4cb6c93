/*
 * Right-aligned portfolio column that shows the account code of each row.
 */
package impactportfolio;

import android.view.Gravity;

import atws.shared.ui.table.RecordFieldColumn;
import atws.shared.ui.table.TableColumn;

import control.ContractRecord;
import control.Record;

import mktdata.RequestConstants;

/**
 * The partition (account) that holds the row's position, in a partitioned portfolio.
 */
public class ImpactPartitionColumn extends RecordFieldColumn {
    public ImpactPartitionColumn() {
        // Has the fixed id "ip.pt", the default width, an empty header, and is tied to the ACCOUNT
        // field constant.
        super("ip.pt", TableColumn.defaultWidth, Gravity.END, RequestConstants.ACCOUNT, "");
    }

    @Override
    public String getCellText(ContractRecord record) {
        // A record that is not a Record gives null instead of failing the cast.
        return record instanceof Record ? ((Record) record).accountCode() : null;
    }
}
