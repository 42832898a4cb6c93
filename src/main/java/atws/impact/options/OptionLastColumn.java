package atws.impact.options;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The last price of the option in the row.
 */
public class OptionLastColumn extends RecordFieldColumn {
    public OptionLastColumn(String id, int widthPerc) {
        super(id, widthPerc, Gravity.END, RequestConstants.LAST_PRICE, StringResources.getString(R.string.TL_LAST));
    }
}
