/*
 * Right-aligned expiration-row column, with a fixed id and the default width, that shows the
 * option's expiry.
 */
package atws.impact.options;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;
import atws.shared.ui.table.TableColumn;

import control.ContractRecord;
import control.Record;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The expiry of the option in an expiration row.
 */
public class OptionExpirationRowColumn extends RecordFieldColumn {
    public OptionExpirationRowColumn() {
        super("io.exp", TableColumn.defaultWidth, Gravity.END, RequestConstants.EXPIRATION, StringResources.getString(R.string.TL_EXPIRATION));
    }

    @Override
    public String getCellText(ContractRecord record) {
        // Reads the expiry straight from the record; any record that is not a Record gives a null,
        // empty cell.
        return record instanceof Record ? ((Record) record).expiry() : null;
    }
}
