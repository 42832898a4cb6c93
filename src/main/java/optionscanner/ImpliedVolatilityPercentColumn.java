/*
 * An end-aligned table column that shows the IMPLIED_VOLATILITY market data field under its
 * localized header, with the id and width supplied by the caller.
 */
package optionscanner;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The implied volatility, in percent, of the contract's options.
 */
public class ImpliedVolatilityPercentColumn extends RecordFieldColumn {
    public ImpliedVolatilityPercentColumn(String id, int widthPerc) {
        super(id, widthPerc, Gravity.END, RequestConstants.IMPLIED_VOLATILITY, StringResources.getString(R.string.TL_IMPLIED_VOLATILITY));
    }
}
