package atws.activity.contractdetails4;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.viewpager2.widget.ViewPager2;

import app.contract.select.ContractSelectedParcelable;
import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment;
import atws.activity.base.BaseFragment2;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.ConfigMenuSupport;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.sectype.ContractDetailsNavigator;
import atws.shared.sectype.ContractId;
import control.AppController;

import java.util.ArrayList;
import java.util.List;

/**
 * The contract details (version 4) screen that the navigator's class registry names when the session has
 * contract details 4: a pager of the picked contracts (ContractDetails4PagerAdapter), each page a
 * ContractDetailsFragment4. A contract opened by its conidEx (ContractDetailsNavigator) is the pager's one contract.
 */
public class ContractDetailsActivity4 extends BaseActivity<BaseSubscription> implements ConfigMenuSupport {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.contract_details_4_activity);
        Bundle extras = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        String conidEx = extras.getString(ContractDetailsNavigator.CONID_EXCHANGE_EXTRA);
        if (ContractSelectedParcelable.fromBundle(extras) == null && conidEx != null) {
            extras.putParcelable("atws.contractdetails.data",
                    ContractSelectedParcelable.fromRecordAndContract(AppController.getInstance().getRecord(conidEx), new ContractId(conidEx)));
        }
        ViewPager2 pager = findViewById(R.id.cd4_contracts_pager);
        pager.setAdapter(new ContractDetails4PagerAdapter(this, extras));
    }

    /**
     * A dialog of the shown tab's sections (e.g. 40, the chart settings): the tab fragments ask their sections; a light
     * screen's sections are asked themselves.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        for (BaseFragment2 tab : shownTabs(getSupportFragmentManager(), new ArrayList<>())) {
            Dialog dialog = tab.onCreateDialog(id, args, this);
            if (dialog != null) {
                return dialog;
            }
        }
        return super.onCreateDialog(id, args);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        for (BaseFragment2 tab : shownTabs(getSupportFragmentManager(), new ArrayList<>())) {
            if (tab.onPrepareDialog(id, dialog, args)) {
                return;
            }
        }
    }

    private static List<BaseFragment2> shownTabs(FragmentManager fm, List<BaseFragment2> out) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ContractDetails4TabFragment && f.isResumed()) {
                out.add((ContractDetails4TabFragment) f);
            } else if (f instanceof ContractDetails4LightFragment && f.isResumed()) {
                for (Fragment section : f.getChildFragmentManager().getFragments()) {
                    if (section instanceof BaseFragment2) {
                        out.add((BaseFragment2) section);
                    }
                }
            } else if (f instanceof BaseFragment && f.isAdded()) {
                shownTabs(f.getChildFragmentManager(), out);
            }
        }
        return out;
    }

    /** The action menu of the contract shown (ContractDetails4Menu). */
    @Override
    public List<PageConfigContext> configItemsList() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractDetailsFragment4 && f.isResumed()) {
                return ((ContractDetailsFragment4) f).actionMenu();
            }
        }
        return ConfigMenuSupport.super.configItemsList();
    }

    @Override
    public boolean supportsBottomSheetConfigMenu() {
        return false;
    }

    /** Opens the contract in the legacy contract details (the registry names them once version 4 is turned off). */
    public void openLegacyContractDetails() {
        Intent intent = new Intent(this, NavigationHolder.getWebNavigation().getContractDetailsActivityClass());
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
