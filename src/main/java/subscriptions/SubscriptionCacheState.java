package subscriptions;

/**
 * The state of the subscription caches of a session.
 */
public class SubscriptionCacheState {
}
