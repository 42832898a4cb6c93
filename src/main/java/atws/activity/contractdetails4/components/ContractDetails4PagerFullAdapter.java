package atws.activity.contractdetails4.components;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Base of the contract details (version 4) screen's pager: one full-screen page per contract.
 */
public abstract class ContractDetails4PagerFullAdapter extends FragmentStateAdapter {
    public ContractDetails4PagerFullAdapter(FragmentActivity activity) {
        super(activity);
    }
}
