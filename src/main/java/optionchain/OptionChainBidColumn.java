/*
 * Defines the option chain's bid column, an end-aligned table column with id "oc.bid" that shows
 * the BID field under the localized bid header.
 */
package optionchain;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.RecordFieldColumn;
import atws.shared.ui.table.TableColumn;

import control.ContractRecord;
import control.Record;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The bid of the option in the chain row.
 */
public class OptionChainBidColumn extends RecordFieldColumn {
    public OptionChainBidColumn(int width) {
        super("oc.bid", width, Gravity.END, RequestConstants.BID, StringResources.getString(R.string.TL_BID));
    }

    /**
     * Builds the column at the shared default table width.
     */
    public static ColumnDefinition create() {
        return new OptionChainBidColumn(TableColumn.defaultWidth);
    }

    /**
     * Null is returned for any ContractRecord that is not a Record, instead of failing on the
     * cast.
     */
    @Override
    public String getCellText(ContractRecord record) {
        return record instanceof Record ? ((Record) record).bid() : null;
    }
}
