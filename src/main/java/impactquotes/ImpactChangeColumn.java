package impactquotes;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The change in percent of the watchlist row's last price since the previous close.
 */
public class ImpactChangeColumn extends RecordFieldColumn {
    public ImpactChangeColumn(String id, int widthPerc) {
        super(id, widthPerc, Gravity.END, RequestConstants.CHANGE_PERCENT, StringResources.getString(R.string.TL_CHANGE_PERCENT));
    }
}
