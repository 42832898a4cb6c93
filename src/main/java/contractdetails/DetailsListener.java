/*
 * The callback pair DetailsCommand calls: one wrapped reply, or the failure reason.
 */
package contractdetails;

/**
 * Receives contract details.
 */
public interface DetailsListener {
    void onDetails(DetailsMessage reply);

    void onFail(String reason);
}
