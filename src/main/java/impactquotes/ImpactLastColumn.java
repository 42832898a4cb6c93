/*
 * Right-aligned watchlist column that shows the LAST_PRICE field under the localized last header.
 */
package impactquotes;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The last price of the watchlist row's contract.
 */
public class ImpactLastColumn extends RecordFieldColumn {
    public ImpactLastColumn(String id, int widthPerc) {
        // The caller sets the id and width for each instance.
        super(id, widthPerc, Gravity.END, RequestConstants.LAST_PRICE, StringResources.getString(R.string.TL_LAST));
    }
}
