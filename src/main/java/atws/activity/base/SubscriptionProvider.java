/*
 * Exposes a BaseSubscription through a single getter.
 */
package atws.activity.base;

import atws.shared.activity.base.BaseSubscription;

public interface SubscriptionProvider {
    BaseSubscription getSubscription();
}
