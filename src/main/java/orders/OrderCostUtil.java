package orders;

import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cost information that comes with the order rules ("cost" object): whether a cost report is
 * available or suppressed, a message, the overnight trading text and whether a benchmark applies.
 * merge, mergeAttached and applyLimitPrice combine the cost info of a later rules reply with the
 * current one.
 */
public class OrderCostUtil implements OrderPreset {
    private final JSONObject m_json;

    public OrderCostUtil(JSONObject json) {
        m_json = json != null ? json : new JSONObject();
    }

    /**
     * The fields of update that it has replace those of target. Nothing happens when either is null.
     */
    public static void merge(OrderCostUtil target, OrderCostUtil update) {
        if (target == null || update == null || target == update) {
            return;
        }
        Iterator<String> keys = update.m_json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                target.m_json.put(key, update.m_json.opt(key));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Attached order rules add to the current cost info the same way.
     */
    public static void mergeAttached(OrderRulesType type, OrderCostUtil target, OrderCostUtil update) {
        merge(target, update);
    }

    /**
     * Records the limit price that the cost info was computed for.
     */
    public static void applyLimitPrice(OrderCostUtil cost, Double price, OrderRulesResponse response) {
        if (cost != null && price != null) {
            try {
                cost.m_json.put("limitPrice", price.doubleValue());
            } catch (JSONException e) {
                throw new IllegalArgumentException("invalid limit price " + price, e);
            }
        }
    }

    public Boolean isAvailable() {
        return m_json.has("available") ? m_json.optBoolean("available") : null;
    }

    public Boolean isSuppressed() {
        return m_json.has("suppressed") ? m_json.optBoolean("suppressed") : null;
    }

    public boolean hasCostReport() {
        return m_json.optBoolean("costReport", false);
    }

    public boolean hasBenchmark() {
        return m_json.optBoolean("benchmark", false);
    }

    public String getMessage() {
        return m_json.optString("message", null);
    }

    public String overnightText() {
        return m_json.optString("overnightText", null);
    }

    @Override
    public Double limitPrice() {
        return m_json.has("limitPrice") ? m_json.optDouble("limitPrice") : null;
    }

    /**
     * The order preset of the rules' presets ("orderPreset", with its "profitTaker" and "stopLoss"
     * presets); null when none.
     */
    public OrderPreset orderPreset() {
        return child("orderPreset");
    }

    @Override
    public OrderPreset profitTaker() {
        return child("profitTaker");
    }

    @Override
    public OrderPreset stopLoss() {
        return child("stopLoss");
    }

    @Override
    public Double stopPrice() {
        return m_json.has("stopPrice") ? m_json.optDouble("stopPrice") : null;
    }

    private OrderCostUtil child(String key) {
        JSONObject json = m_json.optJSONObject(key);
        return json == null ? null : new OrderCostUtil(json);
    }

    @Override
    public String toString() {
        return m_json.toString();
    }

    /** Whether the order may be allocated among the accounts (an advisor's order). */
    public boolean allowsAllocation() {
        return m_json.optBoolean("allowsAllocation");
    }

    /** The currency of the costs; null when the cost info names none. */
    public String getCurrency() {
        return m_json.optString("currency", null);
    }

    /** The account the costs were computed for; null when the cost info names none. */
    public String account() {
        return m_json.optString("account", null);
    }
}
