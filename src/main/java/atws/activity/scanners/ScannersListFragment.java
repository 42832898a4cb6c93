/*
 * Shows the list of scanners and hands almost all work to one ScannersListLogic. The logic gets
 * this fragment as its ScannersListView in onViewCreatedGuarded, and reads the subscription
 * through subscription(). The fragment supplies three page config actions: create, manage and
 * remove. A long press offers removal, and the config dialog's remove and manage items are flagged
 * before it shows. Saved state, restored state, activity results and dialog creation all pass
 * through to the same logic instance.
 */
package atws.activity.scanners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment;
import atws.activity.base.IBaseFragment;
import atws.activity.main.RootContainerActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.ConfigMenuDialog;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.util.ActivityResults;

import scanner.ScannerRow;
import scanner.ScannersListLogic;
import scanner.ScannersListView;
import scanner.SubscriptionProvider;

import java.util.ArrayList;
import java.util.List;

import m.TableRow;

import org.json.JSONException;

import scannersubs.ScannersSubscription;

import resources.StringResources;

public class ScannersListFragment extends BaseFragment<ScannersSubscription> implements ScannersListView, RootContainerActivity.RootContainerDelegate {
    /**
     * This is the single logic instance for the fragment's life, so list, model and scanner store
     * state persist across the lifecycle calls below.
     */
    private final ScannersListLogic m_logic = new ScannersListLogic();

    @Override
    public ScannersSubscription createSubscription(BaseSubscription.SubscriptionKey subscriptionKey, Object... params) {
        // The subscription is keyed by the supplied key, with null as its first argument.
        return new ScannersSubscription(null, subscriptionKey);
    }

    /**
     * bindTable and unbindTable are a pair that forward straight to the logic's bind and unbind.
     */
    public void bindTable() {
        m_logic.bind();
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        List<PageConfigContext> list = new ArrayList<>();
        PageConfigContext.PageConfigType type = PageConfigContext.PageConfigType.ACTION;
        list.add(new PageConfigContext(StringResources.getString(R.string.NEW_ADVANCED_SCANNER),
                type, m_logic::createScanner, null, "CreateScanner"));
        // The manage screen is started for a result under SCANNER_LIST_EDIT_REQUEST_CODE, which
        // later arrives in onActivityResultGuarded.
        list.add(new PageConfigContext(StringResources.getString(R.string.MANAGE_SCANNERS), type,
                () -> startActivityForResult(new Intent(getContext(), ScannerListEditActivity.class), ActivityResults.SCANNER_LIST_EDIT_REQUEST_CODE),
                null, "ManageScanner"));
        // This action removes the list's selected position. With no selection that position is -1,
        // and onPrepareDialog flags the remove item false in that case.
        list.add(new PageConfigContext(StringResources.getString(R.string.REMOVE_SCANNER), type,
                () -> m_logic.removeScanner(m_logic.getListView().getSelectedItemPosition()),
                null, "RemoveScanner"));
        return list;
    }

    @Override
    public IBaseFragment fragment() {
        return this;
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.SCANNERS);
    }

    @Override
    public boolean isPrivacyModeToggleEnabled() {
        return false;
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. Cancelled results, and results without an Intent, never reach
        // the logic.
        if (resultCode == -1 && intent != null) {
            m_logic.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        // Only the remove item is handled here. The position is the long-pressed row from the menu
        // info, not the list selection.
        if (menuItem.getItemId() != R.id.remove_scanner) {
            return super.onContextItemSelected(menuItem);
        }
        m_logic.removeScanner(adapterContextMenuInfo.position);
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
        // The menu position indexes the model rows directly, and each row is cast to ScannerRow.
        ScannerRow row = (ScannerRow) m_logic.getModel().getRows().getRow(adapterContextMenuInfo.position);
        // Only editable, unlocked scanners can be removed
        if (!row.isReadOnly() && !row.getAccess().isLocked()) {
            getActivity().getMenuInflater().inflate(R.menu.scanners_list_context_menu, contextMenu);
        }
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args, Activity activity) {
        Dialog dialog = m_logic.createDialog(id);
        // The logic gets the first chance at each dialog id. A null return means the id is not its
        // own, so the base class builds the dialog.
        return dialog != null ? dialog : super.onCreateDialog(id, args, activity);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.scanners_list, viewGroup, false);
    }

    @Override
    public boolean onPrepareDialog(int id, Dialog dialog, Bundle args) {
        if (id == BaseActivity.PAGE_CONFIGURATION_DIALOG && dialog instanceof ConfigMenuDialog) {
            int selectedItemPosition = m_logic.getListView().getSelectedItemPosition();
            TableRow selectedRow;
            // With no selection the position is -1 and selectedRow stays null. For example,
            // position 2 takes the model's third row.
            if (selectedItemPosition >= 0) {
                selectedRow = m_logic.getModel().getRows().getRow(selectedItemPosition);
            } else {
                selectedRow = null;
            }
            ConfigMenuDialog configMenuDialog = (ConfigMenuDialog) dialog;
            ArrayList items = new ArrayList();
            // The remove flag is true only when a row is selected and that row is not read-only.
            items.add(new Pair(StringResources.getString(R.string.REMOVE_SCANNER), Boolean.valueOf(selectedRow != null && !selectedRow.isReadOnly())));
            // The manage flag is true only when the scanner store holds at least one scanner.
            items.add(new Pair(StringResources.getString(R.string.MANAGE_SCANNERS), Boolean.valueOf(m_logic.getScannerStore().getScanners().size() > 0)));
            configMenuDialog.setItems(items);
            // Returning true means the config dialog is fully prepared here, so the base
            // preparation is skipped for it.
            return true;
        }
        return super.onPrepareDialog(id, dialog, args);
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        m_logic.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // Base view setup runs first, and then the logic attaches to the created view with this
        // fragment as its view.
        m_logic.onViewCreated(this, view);
    }

    @Override
    public void onViewStateRestoredGuarded(Bundle savedInstanceState) {
        m_logic.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void showDialog(int id) {
        // Dialog ids are shown through the activity, and the activity later calls onCreateDialog
        // and onPrepareDialog above.
        getActivity().showDialog(id);
    }

    @Override
    public SubscriptionProvider subscription() {
        // Reuses the subscription for this fragment if one exists, and otherwise creates it
        // through createSubscription.
        return getOrCreateSubscription();
    }

    public void unbindTable() {
        m_logic.unbind();
    }
}
