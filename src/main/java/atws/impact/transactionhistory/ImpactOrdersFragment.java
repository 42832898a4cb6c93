/*
 * Narrows the orders list this fragment shows and draws each order with ImpactOrderRow. When the
 * base class asks for an adapter, this code first sets a specific status filter on the presenter.
 * After the list is built it applies the shared ListView setup. The OCA warning dialog is turned
 * off, and switching show-all on is passed to the presenter.
 */
package atws.impact.transactionhistory;

import android.view.View;
import android.widget.ListView;

import app.impact.rows.ImpactOrderRow;

import atws.activity.jaltavio.OrdersFragment;
import atws.shared.util.BaseUIUtil;

import orderfilter.OrderFilterSubscription;
import orderfilter.ShowAllController;

import orders.OrdersStatusFilter;

import jaltavio.rows.JaltaVioAdapter;
import jaltavio.rows.RunnableListController;

/**
 * Orders fragment that renders the orders list using {@link ImpactOrderRow}
 */
public class ImpactOrdersFragment extends OrdersFragment {
    @Override
    public JaltaVioAdapter createAdapter(RunnableListController c) {
        OrderFilterSubscription ordersHolder = (OrderFilterSubscription) c.getPresenter();
        // The presenter must be an OrderFilterSubscription or the cast throws; the filter is set
        // before the row adapter is created.
        ordersHolder.setFilter(OrdersStatusFilter.buildSpecificFilter());
        return new ImpactOrderRow(this, c);
    }

    @Override
    public View initList() {
        View list = super.initList();

        if (list instanceof ListView) {
            BaseUIUtil.setupListView((ListView) list);
        }
        return list;
    }

    @Override
    public boolean allowOcaWarningDialog() {
        return false;
    }

    @Override
    public void onShowAllSwitch(boolean showAll) {
        ShowAllController holder = (ShowAllController) getSubscription().getOrdersHolder().getPresenter();
        // Only switching show-all on is acted on; switching it off does nothing here.
        if (showAll) {
            holder.applyShowAll();
        }
    }
}
