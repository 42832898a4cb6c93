package atws.shared.activity.orders;

import java.util.ArrayList;
import java.util.List;

import orders.OrderRequest;

/**
 * The orders staged (prepared, not yet transmitted) with the order being entered.
 */
public class StagedOrdersController {
    private final List<OrderRequest> m_stagedOrders = new ArrayList<>();

    public void stage(OrderRequest request) {
        m_stagedOrders.add(request);
    }

    public List<OrderRequest> stagedOrders() {
        return m_stagedOrders;
    }

    public void clearStagedOrders() {
        m_stagedOrders.clear();
    }
}
