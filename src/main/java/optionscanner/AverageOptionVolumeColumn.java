/*
 * An end-aligned table column that shows the AVG_VOLUME market data field under the average option
 * volume header, with the id and width supplied by the caller.
 */
package optionscanner;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The average daily volume of the contract's options.
 */
public class AverageOptionVolumeColumn extends RecordFieldColumn {
    public AverageOptionVolumeColumn(String id, int widthPerc) {
        super(id, widthPerc, Gravity.END, RequestConstants.AVG_VOLUME, StringResources.getString(R.string.TL_AVG_OPTION_VOLUME));
    }
}
