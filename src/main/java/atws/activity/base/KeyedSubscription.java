package atws.activity.base;

import atws.shared.activity.base.BaseSubscription;

/**
 * The subscription of a screen whose data lives in its fragments: it only holds the screen's key,
 * so the screen is found again after re-creation.
 */
public class KeyedSubscription extends BaseSubscription {
    public KeyedSubscription(SubscriptionKey key) {
        super(key);
    }
}
