/*
 * Carries one rules reply together with the side, conidEx, record and request type it was
 * requested with. onRulesResponse posts it, and run moves the work into the activity, where
 * RulesResponseHandler checks these values against the current state.
 */
package atws.shared.activity.orders;

import control.Record;

import orders.OrderRulesResponse;
import orders.OrderRulesType;

public class RulesResponseRunnable implements Runnable {

    public final OrderRulesResponse response;
    public final OrderRulesType type;
    public final String conidEx;
    public final char actionChar;
    public final Record record;
    public final BaseOrderSubscriptionLogic outer;

    public RulesResponseRunnable(final BaseOrderSubscriptionLogic logic, final OrderRulesResponse response, final OrderRulesType type, final String conidEx, final char action, final Record record) {
        outer = logic;
        this.response = response;
        this.type = type;
        this.conidEx = conidEx;
        actionChar = action;
        this.record = record;
    }

    @Override
    public void run() {
        outer.view.runInActivity(new RulesResponseHandler(this));
    }
}
