/*
 * Keeps one process-wide stack of subscriptions, newest on top, with all three methods
 * synchronized on the class. Pushing an already present subscription moves it to the top instead
 * of holding it twice.
 */
package subscriptions;

import atws.shared.activity.base.BaseSubscription;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The stack of open subscriptions; top() is the newest.
 */
public final class SubscriptionStack {
    private static final Deque<BaseSubscription> STACK = new ArrayDeque<>();

    private SubscriptionStack() {
    }

    public static synchronized void push(BaseSubscription subscription) {
        STACK.remove(subscription);
        STACK.push(subscription);
    }

    public static synchronized BaseSubscription top() {
        return STACK.peek();
    }

    public static synchronized void remove(BaseSubscription subscription) {
        STACK.remove(subscription);
    }
}
