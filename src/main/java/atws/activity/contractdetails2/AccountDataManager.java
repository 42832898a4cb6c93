package atws.activity.contractdetails2;

import atws.shared.activity.base.OrderView;

/**
 * The subscription of the contract details screen as its sections see it
 * (ContractDetailsCallbacks.getSubscription, the screen's own subscription), with the screen's chart helper.
 */
public abstract class AccountDataManager extends OrderView {

    public AccountDataManager(SubscriptionKey key) {
        super(key);
    }
}
