/*
 * Starts the contract details screen for a record, taking the screen class from the web navigation
 * of the navigation holder.
 */
package navigation;

import android.app.Activity;
import android.content.Intent;

import app.contract.select.ContractSelectedParcelable;
import atws.shared.dialogs.NavigationHolder;
import control.Record;

/**
 * Opens the screens of a record.
 */
public final class RecordNavigator {
    private RecordNavigator() {
    }

    /** Opens the contract details of the record's contract. */
    public static void showRecord(Activity activity, Record record) {
        // A null activity or record is ignored, so nothing starts and no error is raised.
        if (activity == null || record == null) {
            return;
        }
        Intent intent = new Intent(activity, NavigationHolder.getWebNavigation().getContractDetailsActivityClass());
        intent.putExtra("atws.contractdetails.data", ContractSelectedParcelable.fromRecord(record));
        activity.startActivity(intent);
    }
}
