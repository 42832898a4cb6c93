package atws.impact.options;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The day's volume of the option in the chain row.
 */
public class OptionVolumeColumn extends RecordFieldColumn {
    public OptionVolumeColumn(String id, int widthPerc) {
        super(id, widthPerc, Gravity.END, RequestConstants.VOLUME, StringResources.getString(R.string.TL_VOLUME));
    }
}
