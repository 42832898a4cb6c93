package impact;

import atws.activity.trades.TradeDetailsController;
import atws.shared.activity.base.BaseSubscription;

/**
 * The Impact trade details screen's subscription (ImpactTradeDetailsActivity): the trade details
 * controller, plus opening the recurring investment that placed the trade.
 */
public class ImpactTradeSubscription extends TradeDetailsController {

    public ImpactTradeSubscription(String tradeId, String secondaryId, BaseSubscription.SubscriptionKey key) {
        super(tradeId, secondaryId, key);
    }

    /** Asks for the trade's recurring investment id; the controller opens it when it arrives. */
    public void openRecurringInvestment() {
        requestRecurringInvestmentId();
    }
}
