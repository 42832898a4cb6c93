package atws.activity.orders.pendingOcaOrderList;

import android.os.Bundle;
import android.os.Parcelable;

import atws.activity.base.BaseFragment;
import atws.shared.activity.base.BaseSubscription;

import java.io.Serializable;

import oca.OcaOrderListArgs;

/**
 * The list of pending orders of a one-cancels-another group, shown inside the order screen.
 * Shortest form: the list's content is not part of this build; the group's arguments travel in
 * the fragment's arguments.
 */
public class PendingOcaOrderListFragment extends BaseFragment<BaseSubscription> {
    public static final String ARGS_KEY = "atws.oca.args";

    public static PendingOcaOrderListFragment newInstance(OcaOrderListArgs args) {
        PendingOcaOrderListFragment fragment = new PendingOcaOrderListFragment();
        Bundle bundle = new Bundle();
        if (args instanceof Parcelable) {
            bundle.putParcelable(ARGS_KEY, (Parcelable) args);
        } else if (args instanceof Serializable) {
            bundle.putSerializable(ARGS_KEY, (Serializable) args);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return BaseSubscription.EMPTY;
    }
}
