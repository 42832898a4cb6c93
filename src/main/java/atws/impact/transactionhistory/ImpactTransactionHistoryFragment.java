/*
 * Hosts the Impact orders list inside a frame built in code, with no subscription data of its own.
 * The frame carries the live_orders_container id, so the child fragment manager can place the
 * orders fragment there and find it again after the screen is recreated.
 */
package atws.impact.transactionhistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

import org.json.JSONException;

/**
 * The impact transaction history root screen that the navigator's class registry names. Shortest form: it hosts the
 * Impact orders list (ImpactOrdersFragment).
 */
public class ImpactTransactionHistoryFragment extends BaseFragment<BaseSubscription> {

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return BaseSubscription.EMPTY;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // This id is the container for the child transaction and the lookup key in
        // onViewCreatedGuarded.
        frame.setId(R.id.live_orders_container);
        return frame;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // After recreation the restored orders fragment already sits in the container, so a new
        // one is added only when none is found; otherwise two lists would be stacked.
        if (getChildFragmentManager().findFragmentById(R.id.live_orders_container) == null) {
            // commitAllowingStateLoss lets the transaction run even after state was saved, at the
            // cost of it being lost if that saved state is later restored.
            getChildFragmentManager().beginTransaction().replace(R.id.live_orders_container, new ImpactOrdersFragment()).commitAllowingStateLoss();
        }
    }
}
