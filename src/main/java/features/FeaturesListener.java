package features;

/**
 * Receives the session's features.
 */
public interface FeaturesListener {
    void onFeatures(FeaturesMessage reply);

    void onFail(String reason);
}
