/*
 * Opens a Record in a fragment activity and exposes a BondFlagsList as its chart helper.
 */
package atws.shared.dialogs;

import androidx.fragment.app.FragmentActivity;

import mktdata.BondFlagsList;

import control.Record;

public interface RecordNavigation {
    BondFlagsList getChartHelper();

    void openRecord(FragmentActivity fragmentActivity, Record record);
}
