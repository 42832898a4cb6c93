package atws.activity.contractdetails2;

import atws.shared.activity.base.ActivityHolder;

/**
 * The subscription of the contract details screen as its sections see it
 * (ContractDetailsCallbacks.getSubscription, the screen's own subscription).
 */
public abstract class AccountDataManager extends ActivityHolder {

    public AccountDataManager(SubscriptionKey key) {
        super(key);
    }
}
