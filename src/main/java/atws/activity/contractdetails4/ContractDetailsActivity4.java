package atws.activity.contractdetails4;

import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import app.contract.select.ContractSelectedParcelable;
import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.sectype.ContractDetailsNavigator;
import atws.shared.sectype.ContractId;
import control.AppController;

/**
 * The contract details (version 4) screen that the navigator's class registry names when the session has
 * contract details 4: a pager of the picked contracts (ContractDetails4PagerAdapter), each page a
 * ContractDetailsFragment4. A contract opened by its conidEx (ContractDetailsNavigator) is the pager's one contract.
 */
public class ContractDetailsActivity4 extends BaseActivity<BaseSubscription> {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.i8_contract_details_4_activity);
        Bundle extras = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        String conidEx = extras.getString(ContractDetailsNavigator.CONID_EXCHANGE_EXTRA);
        if (ContractSelectedParcelable.fromBundle(extras) == null && conidEx != null) {
            extras.putParcelable("atws.contractdetails.data",
                    ContractSelectedParcelable.fromRecordAndContract(AppController.getInstance().getRecord(conidEx), new ContractId(conidEx)));
        }
        ViewPager2 pager = findViewById(R.id.cd4_contracts_pager);
        pager.setAdapter(new ContractDetails4PagerAdapter(this, extras));
    }
}
