/*
 * An end-aligned column keyed "q.chp" with the TL_CHANGE_PERCENT header, built on the
 * CHANGE_PERCENT market-data field. create() returns it at the default width, placed in the
 * standard group of the column chooser.
 */
package atws.shared.ui.table;

import android.view.Gravity;

import atws.app.R;

import columns.ColumnGroup;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The change of the last price since the previous close, in percent.
 */
public class ChangePercentColumn extends RecordFieldColumn {
    public ChangePercentColumn(int width) {
        super("q.chp", width, Gravity.END, RequestConstants.CHANGE_PERCENT, StringResources.getString(R.string.TL_CHANGE_PERCENT));
    }

    public static ColumnDefinition create() {
        return ColumnDefinition.withGroup(new ChangePercentColumn(TableColumn.defaultWidth), ColumnGroup.STANDARD);
    }
}
