/*
 * Defines the option chain's ask column, an end-aligned table column with id "oc.ask" that shows
 * the ASK field under the localized ask header.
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
 * The ask of the option in the chain row.
 */
public class OptionChainAskColumn extends RecordFieldColumn {
    public OptionChainAskColumn(int width) {
        super("oc.ask", width, Gravity.END, RequestConstants.ASK, StringResources.getString(R.string.TL_ASK));
    }

    /**
     * Builds the column at the shared default table width.
     */
    public static ColumnDefinition create() {
        return new OptionChainAskColumn(TableColumn.defaultWidth);
    }

    /**
     * Null is returned for any ContractRecord that is not a Record, instead of failing on the
     * cast.
     */
    @Override
    public String getCellText(ContractRecord record) {
        return record instanceof Record ? ((Record) record).ask() : null;
    }
}
