package devices;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import atws.shared.activity.base.ActivityHolder;
import atws.shared.sectype.ContractDetailsNavigator;

/**
 * Opens the contract details screen of another contract from within a screen's subscription (holder), while the
 * holder shows its loading state.
 */
public class ManageDevicesSubscription {

    /**
     * Opens the contract's details; unless forced, a screen that shows this contract already is left as it is.
     * onComplete runs after the screen was asked for.
     */
    public void openContractForced(ActivityHolder holder, FragmentActivity activity, String conidEx, String exchange, Runnable onComplete,
            boolean forceReload) {
        Intent current = activity.getIntent();
        if (!forceReload && current != null && conidEx.equals(current.getStringExtra(ContractDetailsNavigator.CONID_EXCHANGE_EXTRA))) {
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        ActivityHolder.DefaultLoadingState loading = new ActivityHolder.DefaultLoadingState(holder);
        new ContractDetailsNavigator().openContractThen(loading, activity, conidEx, exchange, onComplete);
    }
}
