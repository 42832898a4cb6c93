package subscriptions;

/**
 * Keeps the ids of the server subscriptions something asked for, so that they can be cancelled
 * together.
 */
public interface SubscriptionIdsHolder {

    void addSubscriptionId(String subId);

    void removeSubscriptionId(String subId);
}
