/*
 * An end-aligned column keyed "q.ch" with the TL_CHANGE header, built on the CHANGE market-data
 * field. create() makes it at the default width in the standard column group.
 */
package atws.shared.ui.table;

import android.view.Gravity;

import atws.app.R;

import columns.ColumnGroup;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The change of the last price since the previous close.
 */
public class ChangeColumn extends RecordFieldColumn {
    public ChangeColumn(int width) {
        super("q.ch", width, Gravity.END, RequestConstants.CHANGE, StringResources.getString(R.string.TL_CHANGE));
    }

    public static ColumnDefinition create() {
        return ColumnDefinition.withGroup(new ChangeColumn(TableColumn.defaultWidth), ColumnGroup.STANDARD);
    }
}
