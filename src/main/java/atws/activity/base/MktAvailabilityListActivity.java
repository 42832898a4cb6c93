/*
 * Collects market-data availability entries while a table list is shown and presents them in one
 * dialog with id 6. Each request adds an entry and either opens the dialog or refreshes its
 * message. Choosing feed or on-demand stores that choice, then clears the entries, drops the
 * dialog and refreshes the list. The entries are kept across recreation through the saved-instance
 * Bundle.
 */
package atws.activity.base;

import ac.KeyValuePair;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.MktAvailabilityCallback;
import atws.shared.activity.base.DeviceIdentifier;
import atws.ui.table.TableListActivity;

public abstract class MktAvailabilityListActivity<T extends BaseSubscription> extends TableListActivity<T, BaseFragment2>
        implements MktAvailabilityCallback {

    private DeviceIdentifier m_dataAvailabilityStorage;
    private AlertDialog m_mktDataDialog;

    @Override
    public BaseFragment2 createFragment() {
        return null;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        // Restores the storage written under the same key in onSaveInstanceStateGuarded; a first
        // start with no Bundle begins with a new, empty one.
        m_dataAvailabilityStorage = (savedInstanceState != null) ? (DeviceIdentifier) savedInstanceState.getParcelable("atws.form.quotes.mktDataAvailability") : new DeviceIdentifier();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog d;
        switch (id) {
            case 6:

                // The activity is both context and callback, and the reference is kept so later
                // requests update this dialog's message instead of showing it again.
                m_mktDataDialog = DeviceIdentifier.createDataAvailabilityDialog(this, this);
                d = m_mktDataDialog;
                break;
            default:
                d = super.onCreateDialog(id);
                break;
        }

        return d;
    }

    @Override
    public void onSaveInstanceStateGuarded(Bundle outState) {
        super.onSaveInstanceStateGuarded(outState);
        outState.putParcelable("atws.form.quotes.mktDataAvailability", m_dataAvailabilityStorage);
    }

    public abstract void notifyDataSetChanged();

    @Override
    public void clearStorage() {
        m_dataAvailabilityStorage.clear();
        m_mktDataDialog = null;
        // Nulling the field and removing managed dialog 6 forces the next showDialog(6) to rebuild
        // it through onCreateDialog rather than reuse the old instance.
        removeDialog(6);
        notifyDataSetChanged();
    }

    @Override
    public void onDataAvailabilitySelected(boolean feedOrOnDemand) {
        m_dataAvailabilityStorage.storeAll(feedOrOnDemand);
        // The choice is stored before clearStorage runs, which clears the storage and drops the
        // dialog.
        clearStorage();
    }

    public void onShowMarketDataAvailabilityDialog(String feedCode, KeyValuePair address) {
        m_dataAvailabilityStorage.addEntry(feedCode, address);
        // Null means no dialog has been created since the last clear.
        if (m_mktDataDialog == null) {
            showDialog(6);
        } else {
            // if dialog is already on the screen
            m_mktDataDialog.setMessage(m_dataAvailabilityStorage.describe());
        }
    }

    @Override
    public String getMdDialogMessage() {
        return m_dataAvailabilityStorage.describe().toString();
    }
}
