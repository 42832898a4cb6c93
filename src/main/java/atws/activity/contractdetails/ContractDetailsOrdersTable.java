package atws.activity.contractdetails;

import android.app.Activity;

import atws.shared.activity.orders.ContractOrdersFragment;
import atws.shared.ui.table.ColumnDefinition;

import g.OrderItem;

import jaltavio.rows.BaseOrderController;

import r5.OrdersAdapter;

/**
 * The live orders table of a contract details section: the contract's orders in the section's row layout.
 */
public class ContractDetailsOrdersTable extends OrdersAdapter {
    private final ContractOrdersFragment m_fragment;

    public ContractDetailsOrdersTable(Activity activity, BaseOrderController controller, ContractOrdersFragment fragment, ColumnDefinition column, int rowLayoutId) {
        super(activity, controller, column, rowLayoutId);
        m_fragment = fragment;
    }

    /** The orders changed: the section shows them, or hides without any. */
    @Override
    public void notifyChange() {
        super.notifyChange();
        m_fragment.updateContactOrders();
    }

    /** A tap on an order's row opens it in the order ticket (or the unsupported-order sheet). */
    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Object row = getRowAt(position);
        holder.itemView.setOnClickListener(row instanceof OrderItem && ((OrderItem) row).getOrder() != null
                ? v -> m_fragment.openOrderEditActivity(((OrderItem) row).getOrder(), null) : null);
    }
}
