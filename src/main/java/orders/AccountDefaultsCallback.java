package orders;

/**
 * Receives the default subscription and preset ids of an account.
 */
public interface AccountDefaultsCallback {
    void onFailure(String errMsg);

    void onDefaults(String subscriptionId, String presetId, String accountCode);
}
