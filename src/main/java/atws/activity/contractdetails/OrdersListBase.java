/*
 * Sets up an orders list controller for one contract. Its presenter is an OrdersTableModel for the
 * given conid and conditions, of the contract-details table type, with every order status shown.
 */
package atws.activity.contractdetails;

import atws.app.R;

import java.util.List;

import jaltavio.rows.BaseOrderController;

import orderrows.OrderTableType;
import orderrows.OrdersTableModel;

import orders.OrdersStatusFilter;

import resources.StringResources;

public abstract class OrdersListBase extends BaseOrderController {
    public OrdersListBase(Long conid, List conditions) {
        // tableOptions and extraColumns are called from this constructor, before subclass fields
        // are assigned.
        setPresenter(new OrdersTableModel(this, this, conid, tableOptions(), conditions, OrderTableType.CONTRACT_DETAILS, extraColumns()));
        ((OrdersTableModel) getPresenter()).setStatusFilter(OrdersStatusFilter.ALL);
    }

    @Override
    public String emptyListMessage() {
        return StringResources.getString(R.string.NO_ORDERS);
    }
}
