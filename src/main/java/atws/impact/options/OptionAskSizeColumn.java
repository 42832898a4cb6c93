package atws.impact.options;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The ask size of the option in the chain row.
 */
public class OptionAskSizeColumn extends RecordFieldColumn {
    public OptionAskSizeColumn(String id, int widthPerc) {
        super(id, widthPerc, Gravity.END, RequestConstants.ASK_SIZE, StringResources.getString(R.string.TL_ASK_SIZE));
    }
}
