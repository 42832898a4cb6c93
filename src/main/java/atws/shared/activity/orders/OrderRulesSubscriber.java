package atws.shared.activity.orders;

import org.json.JSONObject;

import orders.OrderRulesType;

/**
 * Receives the order rules (of a kind) the server sent for the order being entered.
 */
public interface OrderRulesSubscriber {
    void onOrderRules(OrderRulesType type, JSONObject message);
}
