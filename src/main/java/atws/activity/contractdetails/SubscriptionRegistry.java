package atws.activity.contractdetails;

import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;
import atws.shared.activity.base.BaseSubscription;

/**
 * Find contract details sections subscriptions or register them
 *
 */
public interface SubscriptionRegistry {

    /**
     * Registers a subscription at the given position
     */
    void registerSubscription(BaseSubscription sub, int pos);

    /**
     * Find subscription for a given contract details section
     */
    BaseSubscription locateSubscription(ContractDetails4SectionDescriptor config);
}
