package orders;

/**
 * Receives the algo configurations that an algo parameters request returns, or why it failed.
 * OrderRequestAdapter turns the reply into AlgoConfigs.
 */
public interface ResponseCallback {
    void onFail(String error);

    void onConfigs(AlgoConfigs configs);
}
