/*
 * Receives order parameter updates, with a flag for algo parameters, and reports the order's side
 * as a char.
 */
package atws.shared.activity.orders;

import orders.OrderParam;

public interface OrderUpdateListener {
    void updateOrder(OrderParam orderParam, boolean withAlgoParams);

    char side();
}
