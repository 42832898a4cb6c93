package atws.impact.options;

import android.view.Gravity;

import atws.shared.ui.table.RecordFieldColumn;

import mktdata.RequestConstants;


/**
 * The in-the-money mark of the option in the chain row.
 */
public class OptionIconColumn extends RecordFieldColumn {
    public OptionIconColumn(String id, int widthPerc) {
        super(id, widthPerc, Gravity.CENTER, RequestConstants.IN_THE_MONEY, "");
    }
}
