package atws.shared.activity.orders;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atws.activity.base.BaseFragment;
import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.base.BaseSubscription;

import jaltavio.rows.BaseOrderController;
import jaltavio.rows.RunnableListController;

import orders.OrderDetail;

import r5.OrdersAdapter;

/**
 * A fragment about the orders of one contract (entering one, or listing them).
 */
public abstract class ContractOrdersFragment<T extends BaseSubscription> extends BaseFragment<T> {

    /**
     * Which activity states the fragment reacts to.
     */
    public abstract ActivityStateMask activityStateMask();

    public abstract boolean activitySupportsWideScreen();

    /**
     * The user navigated into (forward) or back out of a child screen.
     */
    public abstract void childNavigation(boolean forward);

    /**
     * The id of the list (of orders) the fragment shows.
     */
    public abstract int listId();

    /**
     * Tells the root container that the orders changed, when it needs to know.
     */
    public abstract void notifyRootContainerIfNeeded();

    /**
     * Opens the order edit screen for the order (with the given size).
     */
    public abstract void openOrderEditActivity(OrderDetail order, Double orderSize);

    /**
     * The contract's orders changed: the fragment shows them again. Nothing by default.
     */
    public void updateContactOrders() {
    }

    /**
     * Hook; nothing by default. Order fragments build their views without JSON, so the hook
     * throws no JSONException here.
     */
    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
    }

    private OrdersAdapter m_ordersAdapter;
    private RunnableListController m_ordersController;

    /** The adapter of the fragment's orders list for the controller; none by default (a fragment without a list). */
    public OrdersAdapter createOrdersAdapter(BaseOrderController controller) {
        return null;
    }

    public Object adapter() {
        return m_ordersAdapter;
    }

    /** Hook: the fragment's own order views are set up before its list; nothing by default. */
    public void initOrders() {
    }

    /** The list (listId()) shows the controller's orders through the fragment's adapter. */
    public void initOrdersList(RunnableListController controller) {
        m_ordersController = controller;
        m_ordersAdapter = createOrdersAdapter(controller);
        RecyclerView list = ordersList();
        if (list != null && m_ordersAdapter != null) {
            list.setLayoutManager(new LinearLayoutManager(list.getContext()));
            list.setAdapter(m_ordersAdapter);
        }
        bindTable();
    }

    public void bindTable() {
        if (m_ordersAdapter != null) {
            m_ordersAdapter.bind();
        }
    }

    public void unbindTable() {
        if (m_ordersAdapter != null) {
            m_ordersAdapter.unbind();
        }
    }

    public boolean hasChildOrders() {
        return m_ordersController != null && m_ordersController.getRowCount() > 0;
    }

    /** The list is laid out again for its rows (it sits in a scrolling screen, as high as they are). */
    public void updateOrdersTableHeight() {
        View list = ordersList();
        if (list != null) {
            list.requestLayout();
        }
    }

    private RecyclerView ordersList() {
        View root = rootView();
        View list = root != null ? root.findViewById(listId()) : null;
        return list instanceof RecyclerView ? (RecyclerView) list : null;
    }
}
