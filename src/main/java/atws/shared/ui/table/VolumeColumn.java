/*
 * Defines an end-aligned column that shows a record's volume market data field; create gives one
 * at the default width, placed in the standard column group.
 */
package atws.shared.ui.table;

import android.view.Gravity;

import atws.app.R;

import columns.ColumnGroup;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The day's traded volume.
 */
public class VolumeColumn extends RecordFieldColumn {
    public VolumeColumn(int width) {
        super("q.vol", width, Gravity.END, RequestConstants.VOLUME, StringResources.getString(R.string.TL_VOLUME));
    }

    public static ColumnDefinition create() {
        return ColumnDefinition.withGroup(new VolumeColumn(TableColumn.defaultWidth), ColumnGroup.STANDARD);
    }
}
