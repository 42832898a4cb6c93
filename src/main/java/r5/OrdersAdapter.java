package r5;

import android.app.Activity;

import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.TableAdapter;

import jaltavio.rows.BaseOrderController;

/**
 * The rows of an orders list (its controller's rows) shown in the given row layout; bound to the controller while the
 * list shows, so the rows it gets later show too.
 */
public class OrdersAdapter extends TableAdapter {
    private final BaseOrderController m_controller;

    public OrdersAdapter(Activity activity, BaseOrderController controller, ColumnDefinition column, int rowLayoutId) {
        super(activity, rowLayoutId, 0, column);
        m_controller = controller;
    }

    public BaseOrderController controller() {
        return m_controller;
    }

    public void bind() {
        m_controller.setAdapter(this);
        setRowItems(m_controller.getRows());
    }

    public void unbind() {
        m_controller.setAdapter(null);
    }
}
