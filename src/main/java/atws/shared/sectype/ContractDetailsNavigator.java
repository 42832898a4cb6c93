package atws.shared.sectype;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import atws.shared.activity.base.ActivityHolder;
import atws.shared.dialogs.NavigationHolder;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

/**
 * Opens the contract details screen of a contract (conidEx and security type as extras) while a
 * loading state shows, then runs the follow-up.
 */
public class ContractDetailsNavigator {
    public static final String CONID_EXCHANGE_EXTRA = "atws.activity.conidExchange";
    public static final String SEC_TYPE_EXTRA = "atws.activity.secType";

    /**
     * The fields the contract details screen shows first, so a row's record already has them when
     * the screen opens: the contract's description and its prices.
     */
    public static BondFlagsList buildFieldSet() {
        return new BondFlagsList(RequestConstants.SYMBOL, RequestConstants.COMPANY_NAME, RequestConstants.EXCHANGE,
                RequestConstants.LISTING_EXCHANGE, RequestConstants.CURRENCY, RequestConstants.LAST_PRICE,
                RequestConstants.BID_PRICE, RequestConstants.ASK_PRICE, RequestConstants.CHANGE, RequestConstants.CHANGE_PERCENT);
    }

    /**
     * Opens the contract details of the contract (conidEx) of the security type (secType).
     */
    public void openContractSimple(ActivityHolder.LoadingTaskState loadingState, FragmentActivity activity, String conidEx, String secType) {
        openContractThen(loadingState, activity, conidEx, secType, null);
    }

    public void openContractThen(ActivityHolder.LoadingTaskState loadingState, FragmentActivity activity, String conidEx,
                                 String secType, Runnable then) {
        if (loadingState != null) {
            loadingState.start();
        }
        try {
            Intent intent = new Intent(activity, NavigationHolder.getWebNavigation().getContractDetailsActivityClass());
            intent.putExtra(CONID_EXCHANGE_EXTRA, conidEx);
            intent.putExtra(SEC_TYPE_EXTRA, secType);
            activity.startActivity(intent);
        } finally {
            if (loadingState != null) {
                loadingState.finish();
            }
        }
        if (then != null) {
            then.run();
        }
    }
}
