package atws.shared.activity.combo;

import atws.shared.activity.base.ActivityHolder;

/**
 * The subscription of the option combination (strategy builder) screen; the navigator finds the
 * active one among the registered subscriptions.
 */
public abstract class ComboSection extends ActivityHolder {
    public ComboSection(SubscriptionKey key) {
        super(key);
    }
}
