package atws.activity.jaltavio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.List;

import atws.activity.base.BaseFragment;
import atws.activity.trades.TradesFragment;
import atws.activity.trades.unlimited.UnlimitedTradesFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.ConfigMenuSupport;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.persistent.PersistentSettings2;

import control.AppController;

import org.json.JSONException;

/**
 * The orders trades root screen that the navigator's class registry names. Shortest form: it
 * hosts the live orders list (OrdersFragment) above the trades list (TradesFragment), with this
 * screen's arguments; its page menu is the trades list's.
 */
public class OrdersTradesFragment extends BaseFragment<BaseSubscription> implements ConfigMenuSupport {

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return BaseSubscription.EMPTY;
    }

    /**
     * Whether the session must show the seven-day trades list rather than the unlimited history
     * (the session has no "unlimited_trades" feature).
     */
    public static boolean forceOldTrades() {
        return !AppController.getInstance().getAuthStateInstance().isFeatureOn("unlimited_trades");
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the live orders above the trades
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        FrameLayout orders = new FrameLayout(inflater.getContext());
        orders.setId(R.id.live_orders_container);
        column.addView(orders, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.orders_trades_container);
        column.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return column;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.orders_trades_container) == null) {
            reloadTradesFragment();
        }
        if (getChildFragmentManager().findFragmentById(R.id.live_orders_container) == null) {
            // a contract's screen (its conidExchange) lists only that contract's orders
            Fragment orders = new OrdersFragment();
            orders.setArguments(getArguments() != null ? new Bundle(getArguments()) : new Bundle());
            getChildFragmentManager().beginTransaction().replace(R.id.live_orders_container, orders).commitAllowingStateLoss();
        }
    }

    /**
     * Shows the trades list that the session and the user's choice of the old screen ask for (after a switch of the
     * trades screen, or when the old list resumes), unless it shows already.
     */
    public void reloadTradesFragment() {
        boolean old = forceOldTrades() || PersistentSettings2.registry.isOldTradesScreen();
        Fragment shown = getChildFragmentManager().findFragmentById(R.id.orders_trades_container);
        if (shown != null && shown instanceof TradesFragment == old) {
            return;
        }
        Fragment trades = old ? new TradesFragment() : new UnlimitedTradesFragment();
        trades.setArguments(getArguments() != null ? new Bundle(getArguments()) : new Bundle());
        getChildFragmentManager().beginTransaction().replace(R.id.orders_trades_container, trades).commitAllowingStateLoss();
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        Fragment trades = getChildFragmentManager().findFragmentById(R.id.orders_trades_container);
        return trades instanceof ConfigMenuSupport ? ((ConfigMenuSupport) trades).configItemsList() : ConfigMenuSupport.super.configItemsList();
    }
}
