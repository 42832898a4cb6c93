/*
 * Applies one rules reply on the activity side, dropping it when it is secondary and its progress
 * state is gone, or when the side or contract has changed since the request. Otherwise it merges
 * into or replaces the stored rulesResponse according to the request type, then refreshes
 * progress, the view and, when needed, algo configs.
 */
package atws.shared.activity.orders;

import common.LogSink;

import orders.OrderRulesType;
import orders.OrderCostUtil;

import utils.BaseUtils;

public class RulesResponseHandler implements Runnable {

    public final RulesResponseRunnable runnable;

    public RulesResponseHandler(RulesResponseRunnable responseRunnable) {
        runnable = responseRunnable;
    }

    @Override
    public void run() {
        runnable.response.applyRulesType(runnable.type);
        // Cleared even for replies dropped below, so a silent rules request can be sent again.
        runnable.outer.rulesRequestId = null;
        final LogSink logger = BaseOrderSubscriptionLogic.logger;
        logger.log("RequestRules OK. conidEx=" + runnable.conidEx + "; Response: " + String.valueOf(runnable.response), true);

        if (OrderRulesType.secondary(runnable.type) && !runnable.outer.secondaryRulesProgress.isActive()) {
            logger.warning("Ignoring Secondary Order Rules response as user has closed hourglass state.");
            return;
        }
        // Compares the side and conidEx captured at request time with the current ones; a reply
        // for an old side or contract changes nothing more.
        if (runnable.actionChar == runnable.outer.actionChar && runnable.conidEx.equals(runnable.outer.getRecord().conidEx())) {
            if (runnable.outer.rulesResponse != null) {
                runnable.outer.rulesResponse.applyRulesType(runnable.type);
            }
            OrderCostUtil emptyRules = null;
            // Attached, order type change and price cap replies merge into the stored cost rules,
            // passing null when none are stored; any other type replaces the stored response.
            if (OrderRulesType.attached(runnable.type)) {
                OrderRulesType orderRulesType = runnable.type;
                OrderCostUtil previousRules = runnable.outer.rulesResponse != null ? runnable.outer.rulesResponse.costRules() : emptyRules;
                OrderCostUtil.mergeAttached(orderRulesType, previousRules, runnable.response.costRules());
            } else if (OrderRulesType.ORDER_TYPE_CHANGE == runnable.type) {
                if (runnable.outer.rulesResponse != null) {
                    runnable.outer.rulesResponse.updateFrom(runnable.response.orderTypeData());
                }
                OrderCostUtil.merge(runnable.outer.rulesResponse != null ? runnable.outer.rulesResponse.costRules() : emptyRules, runnable.response.costRules());
                runnable.outer.onRulesReceived(runnable.response);
            } else if (OrderRulesType.priceCapChange(runnable.type)) {
                OrderCostUtil.merge(runnable.outer.rulesResponse != null ? runnable.outer.rulesResponse.costRules() : emptyRules, runnable.response.costRules());
            } else {
                Double price = runnable.outer.params.price();
                // The limit price from the start values is applied only for INITIAL_LIMIT and only
                // when it is valid.
                if (OrderRulesType.INITIAL_LIMIT.equals(runnable.type) && !BaseUtils.isInvalid(price)) {
                    OrderCostUtil.applyLimitPrice(runnable.response.costRules(), price, runnable.response);
                }
                runnable.outer.rulesResponse = runnable.response;
                runnable.outer.onRulesReceived(runnable.response);
            }

            runnable.outer.updateRulesProgress(runnable.type);
            BaseOrderSubscriptionLogic logic = runnable.outer;
            // The view is updated from the stored response, which for merged types is the earlier
            // response, not this reply.
            logic.updateViewOnRulesResponse(logic.rulesResponse, runnable.outer.actionChar);
            if (runnable.outer.rulesResponse != null && runnable.outer.needsAlgoConfigs(runnable.outer.rulesResponse, runnable.type)) {
                runnable.outer.requestAlgoConfigs(runnable.record);
            }
        }
    }
}
