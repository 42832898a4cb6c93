/*
 * The callback pair SubscriptionFlagsCommand calls: one wrapped reply, or the failure reason.
 */
package contractdetails;

/**
 * Receives subscription flags.
 */
public interface SubscriptionFlagsListener {
    void onFlags(SubscriptionFlagsMessage reply);

    void onFail(String reason);
}
