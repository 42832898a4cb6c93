/*
 * Start-aligned chain column that shows the option's strike as the record's own text.
 */
package atws.impact.options;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import control.ContractRecord;
import control.Record;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The strike of the option in the chain row.
 */
public class OptionStrikeColumn extends RecordFieldColumn {
    public OptionStrikeColumn(String id, int widthPerc) {
        super(id, widthPerc, Gravity.START, RequestConstants.STRIKE, StringResources.getString(R.string.TL_STRIKE));
    }

    @Override
    public String getCellText(ContractRecord record) {
        // Only a Record carries a strike; any other contract record gives null, leaving the cell
        // empty.
        return record instanceof Record ? ((Record) record).strike() : null;
    }
}
