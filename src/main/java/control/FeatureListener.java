package control;

/**
 * Told when a session feature is turned on or off.
 */
public interface FeatureListener {
    void onFeatureChanged(String feature, boolean enabled);
}
