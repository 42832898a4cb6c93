package subscriptions;

/**
 * Creates the subscriptions of the session's screens.
 */
public interface SubscriptionFactory {
}
