/*
 * Defines the option chain's last price column, an end-aligned table column with id "oc.lst" that
 * shows the LAST_PRICE field under the localized last header.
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
 * The last price of the option in the chain row.
 */
public class OptionChainLastColumn extends RecordFieldColumn {
    public OptionChainLastColumn(int width) {
        super("oc.lst", width, Gravity.END, RequestConstants.LAST_PRICE, StringResources.getString(R.string.TL_LAST));
    }

    /**
     * Builds the column at the shared default table width.
     */
    public static ColumnDefinition create() {
        return new OptionChainLastColumn(TableColumn.defaultWidth);
    }

    /**
     * Null is returned for any ContractRecord that is not a Record, instead of failing on the
     * cast.
     */
    @Override
    public String getCellText(ContractRecord record) {
        return record instanceof Record ? ((Record) record).getLastPrice() : null;
    }
}
