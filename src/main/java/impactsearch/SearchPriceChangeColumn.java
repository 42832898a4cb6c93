/*
 * Right-aligned search column that joins the last price and the percent change into one cell,
 * declaring both field ids through getColumnIds.
 */
package impactsearch;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import control.ContractRecord;
import control.Record;

import l8.StringUtils;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The last price of the search result with its change in percent ("last change%"); the change is
 * left out while unknown.
 */
public class SearchPriceChangeColumn extends RecordFieldColumn {
    public SearchPriceChangeColumn(String id, int widthPerc) {
        this(id, widthPerc, StringResources.getString(R.string.TL_LAST));
    }

    public SearchPriceChangeColumn(String id, int widthPerc, String header) {
        super(id, widthPerc, Gravity.END, RequestConstants.LAST_PRICE, header);
    }

    @Override
    public Integer[] getColumnIds() {
        // Lists both fields, not only the LAST_PRICE one passed to the constructor, because the
        // cell text uses both.
        return new Integer[]{RequestConstants.LAST_PRICE, RequestConstants.CHANGE_PERCENT};
    }

    @Override
    public String getCellText(ContractRecord record) {
        if (!(record instanceof Record)) {
            return null;
        }
        Record r = (Record) record;
        String last = r.getLastPrice();
        String change = r.field(RequestConstants.CHANGE_PERCENT);
        // When no change is known, the cell shows the last price alone, which may itself be null
        // or empty.
        if (StringUtils.isEmpty(change)) {
            return last;
        }
        // For example, last "12.5" and change "1.2%" give "12.5 1.2%", while an empty last gives
        // just "1.2%".
        return (StringUtils.isEmpty(last) ? "" : last + " ") + change;
    }
}
