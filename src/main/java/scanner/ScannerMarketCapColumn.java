/*
 * A right-aligned table column that shows the MARKET_CAP field of a scanner result. Its header is
 * the TL_MARKET_CAP string.
 */
package scanner;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The market capitalization of the scanner result's company.
 */
public class ScannerMarketCapColumn extends RecordFieldColumn {
    public ScannerMarketCapColumn(String id, int widthPerc) {
        // The header text is read when the column is built.
        super(id, widthPerc, Gravity.END, RequestConstants.MARKET_CAP, StringResources.getString(R.string.TL_MARKET_CAP));
    }
}
