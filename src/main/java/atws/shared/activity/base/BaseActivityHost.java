package atws.shared.activity.base;

import atws.shared.activity.orders.OrderView;

/**
 * The subscription of an order screen: an order presenter whose states are shown on the screen
 * whenever they change (updateStates).
 */
public abstract class BaseActivityHost extends OrderView {

    public BaseActivityHost(SubscriptionKey key) {
        super(key);
    }

    /**
     * Shows the states as they are now.
     */
    public void updateStates() {
        update();
    }

    /**
     * Drops what the screen still waits for (pending warnings and replies); called when the
     * subscription stops. Nothing is pending in the base.
     */
    public void flushPendingWarnings() {
    }

    /**
     * Whether the screen previews orders before they are sent; order screens that do say so.
     */
    public boolean isPreviewSupported() {
        return false;
    }

    /**
     * The screen that order dialogs are shown on; null when the subscription has none of its own.
     */
    public ActivityHelper getOrderDialogContext() {
        return null;
    }

    @Override
    public void onUnsubscribe() {
        super.onUnsubscribe();
        flushPendingWarnings();
    }
}
