package atws.activity.jaltavio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.orders.ui.JaltaVioSubscription;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.sectype.ContractId;

import jaltavio.rows.JaltaVioAdapter;
import jaltavio.rows.LiveOrderRow;
import jaltavio.rows.RunnableListController;

import org.json.JSONException;

/**
 * The live orders list (shortest host of JaltaVioSubscription and JaltaVioAdapter): the user's
 * orders as the server streams them; a tap on an order opens its contract.
 */
public class OrdersFragment extends BaseFragment<JaltaVioSubscription> {
    private JaltaVioAdapter m_adapter;
    private final Runnable m_refresh = () -> {
        if (m_adapter != null) {
            m_adapter.notifyChange();
        }
    };

    @Override
    public JaltaVioSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        String conidEx = getArguments() != null ? getArguments().getString("atws.activity.conidExchange") : null;
        return new JaltaVioSubscription(conidEx != null ? new ContractId(conidEx) : null, key);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initList();
    }

    /** The view of the list. */
    public View initList() {
        ListView list = new ListView(requireContext());
        list.setId(R.id.live_orders_list);
        return list;
    }

    /** The adapter that shows the table's orders. */
    public JaltaVioAdapter createAdapter(RunnableListController table) {
        return new JaltaVioAdapter(this, table);
    }

    /** Whether an order of a one-cancels-all group warns before it is cancelled. */
    public boolean allowOcaWarningDialog() {
        return true;
    }

    /** The "show all" switch changed; this list always shows all orders. */
    public void onShowAllSwitch(boolean showAll) {
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        m_adapter = createAdapter(getOrCreateSubscription().getTable());
        ListView list = view.findViewById(R.id.live_orders_list);
        list.setAdapter(m_adapter);
        list.setOnItemClickListener((parent, row, position, id) -> {
            LiveOrderRow order = (LiveOrderRow) m_adapter.getItem(position);
            if (order != null && order.getOrder() != null) {
                getSubscription().showOrderDetails(order.getOrder());
            }
        });
        m_refresh.run();
    }

    /** The list shows the table's rows on every change of the orders. */
    public void bindTable() {
        getOrCreateSubscription().getTable().addRunnable(m_refresh);
    }

    public void unbindTable() {
        getOrCreateSubscription().getTable().removeRunnable(m_refresh);
    }

    @Override
    public void onDestroyView() {
        if (m_adapter != null) {
            m_adapter.cleanup();
        }
        super.onDestroyView();
    }
}
