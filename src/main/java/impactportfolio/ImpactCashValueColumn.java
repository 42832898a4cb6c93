/*
 * Right-aligned cash table column that shows the market value field of each row.
 */
package impactportfolio;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The value of the cash row's currency balance.
 */
public class ImpactCashValueColumn extends RecordFieldColumn {
    public ImpactCashValueColumn(String id, int widthPerc) {
        // The header text is read from string resources once, when the column is built.
        super(id, widthPerc, Gravity.END, RequestConstants.MARKET_VALUE, StringResources.getString(R.string.TL_MKT_VALUE));
    }
}
