package scanner;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The change in percent of the scanner result's last price.
 */
public class ScannerChangeColumn extends RecordFieldColumn {
    public ScannerChangeColumn(String id, int widthPerc) {
        super(id, widthPerc, Gravity.END, RequestConstants.CHANGE_PERCENT, StringResources.getString(R.string.TL_CHANGE_PERCENT));
    }
}
