package atws.activity.contractdetails;

import android.app.Activity;

import atws.shared.activity.orders.ContractOrdersFragment;
import atws.shared.ui.table.ColumnDefinition;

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
}
