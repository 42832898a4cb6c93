/*
 * A page request that adds, after the parent's parameters, a PRF object holding QTY. A quantity of
 * 5 gives PRF {QTY: 5}, and a quantity of 0 adds nothing.
 */
package app.performance;

import webapp.section.CexSubscription;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web-driven request that passes the order quantity to the performance web app.
 */
public class PerformanceOrderCommand extends CexSubscription {
    public final int quantity;

    public PerformanceOrderCommand(String cmd, int quantity) {
        super("1", cmd);
        this.quantity = quantity;
    }

    @Override
    public void addParams(JSONObject paramsObj) throws JSONException {
        super.addParams(paramsObj);
        if (quantity != 0) {
            JSONObject addParamsObj  = new JSONObject();
            addParamsObj.put("QTY", this.quantity);
            paramsObj.put("PRF", addParamsObj);
        }
    }
}
