package orderlist;

import jaltavio.rows.RunnableListController;

/**
 * A subscription that keeps a contract's orders: their controller, which a chart shows as trader lines.
 */
public interface OrdersSource {
    RunnableListController ordersController();
}
