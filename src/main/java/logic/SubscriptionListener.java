package logic;

import java.util.List;

/**
 * Hears the items of a list subscription when they change.
 */
public interface SubscriptionListener {
    void onItems(List items);
}
