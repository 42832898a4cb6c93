package atws.impact.contractdetails3;

import android.R;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.contract.select.ContractSelectedParcelable;

import atws.activity.base.BaseActivity;
import atws.global.contractdetails3.GTContractDetailsFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.sectype.ContractDetailsNavigator;
import atws.shared.sectype.ContractId;

import control.AppController;
import control.KeyStore;
import control.Record;

/**
 * The Impact contract details screen that the navigator's class registry names: it hosts the contract's
 * ContractDetailsFragment (the GlobalTrader one under the GlobalTrader theme) for the picked contract of the intent
 * ("atws.contractdetails.data"), or for ContractDetailsNavigator's conidEx and security type.
 */
public class ContractDetailsActivity3 extends BaseActivity<BaseSubscription> {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return;
        }
        Bundle extras = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        String conidEx = extras.getString(ContractDetailsNavigator.CONID_EXCHANGE_EXTRA);
        if (ContractSelectedParcelable.fromBundle(extras) == null && conidEx != null) {
            // the record may not know its type yet: the opener's (e.g. the portfolio's) decides the sections
            Record record = AppController.getInstance().getRecord(conidEx);
            String secType = extras.getString(ContractDetailsNavigator.SEC_TYPE_EXTRA);
            if (record.secType() == null && secType != null) {
                record.setSecType(secType);
            }
            extras.putParcelable("atws.contractdetails.data", ContractSelectedParcelable.fromRecordAndContract(record, new ContractId(conidEx)));
        }
        Fragment fragment = KeyStore.isAltTheme() ? new GTContractDetailsFragment() : new ImpactContractDetailsFragment();
        fragment.setArguments(extras);
        getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitNow();
    }

    /** The Impact screen's contract details: the footer as laid out. */
    public static class ImpactContractDetailsFragment extends ContractDetailsFragment {
        @Override
        public void initFooter(View footer) {
            footer.setVisibility(View.VISIBLE);
        }
    }
}
