/*
 * Right-aligned portfolio table column that shows the market value field of each position row.
 */
package impactportfolio;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The market value of the portfolio row's position.
 */
public class ImpactMarketValueColumn extends RecordFieldColumn {
    public ImpactMarketValueColumn(String id, int widthPerc) {
        // Uses the same field and header as the cash value column; only the id and width differ
        // per instance.
        super(id, widthPerc, Gravity.END, RequestConstants.MARKET_VALUE, StringResources.getString(R.string.TL_MKT_VALUE));
    }
}
