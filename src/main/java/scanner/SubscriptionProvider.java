package scanner;

/**
 * Gives the scanners list its subscription.
 */
public interface SubscriptionProvider {
}
