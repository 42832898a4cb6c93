package orders;

import app.orders.ui.ActionColumn;

/**
 * The side (buy or sell) of the order in the row: the orders' action column, read from the row's order.
 */
public class OrderSideColumn extends ActionColumn {
}
