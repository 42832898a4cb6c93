package atws.impact.options;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The bid size of the option in the chain row.
 */
public class OptionBidSizeColumn extends RecordFieldColumn {
    public OptionBidSizeColumn(String id, int widthPerc) {
        super(id, widthPerc, Gravity.END, RequestConstants.BID_SIZE, StringResources.getString(R.string.TL_BID_SIZE));
    }
}
