/*
 * Shows an option's bid and ask together in one chain cell as "bid / ask". The column is keyed on
 * the bid field but reports both quote fields, and a missing side prints as a dash.
 */
package atws.impact.options;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import control.ContractRecord;
import control.Record;

import l8.StringUtils;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The bid and ask of the option in the chain row, as "bid / ask"; a missing side shows as "-".
 */
public class OptionBidAskColumn extends RecordFieldColumn {
    public OptionBidAskColumn(String id, int widthPerc) {
        super(id, widthPerc, Gravity.END, RequestConstants.BID, StringResources.getString(R.string.TL_BID_ASK));
    }

    @Override
    public Integer[] getColumnIds() {
        // Lists both quote fields, not only the bid passed to the constructor, so the column
        // covers both sides of the quote.
        return new Integer[]{RequestConstants.BID, RequestConstants.ASK};
    }

    @Override
    public String getCellText(ContractRecord record) {
        if (!(record instanceof Record)) {
            return null;
        }
        Record r = (Record) record;
        // Both sides empty leaves the cell blank rather than showing "- / -".
        if (StringUtils.isEmpty(r.bid()) && StringUtils.isEmpty(r.ask())) {
            return null;
        }
        // Example: bid empty and ask 1.25 gives "- / 1.25"; bid 1.20 and ask 1.25 gives "1.20 /
        // 1.25".
        return (StringUtils.isEmpty(r.bid()) ? "-" : r.bid()) + " / " + (StringUtils.isEmpty(r.ask()) ? "-" : r.ask());
    }
}
