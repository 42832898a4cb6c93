package impactportfolio;

import android.view.Gravity;

import atws.shared.ui.table.RecordFieldColumn;

import control.ContractRecord;

import mktdata.RequestConstants;

/**
 * The "more" action of a cash row ("..."), which opens the cash row's actions; in a partitioned
 * portfolio the actions are those of the row's partition.
 */
public class ImpactCashMoreColumn extends RecordFieldColumn {
    public static final String MORE_MARK = "\u2026";

    public final boolean partitioned;

    public ImpactCashMoreColumn(String id, int widthPerc, boolean partitioned) {
        super(id, widthPerc, Gravity.CENTER, RequestConstants.CURRENCY, "");
        this.partitioned = partitioned;
    }

    @Override
    public String getCellText(ContractRecord record) {
        return MORE_MARK;
    }
}
