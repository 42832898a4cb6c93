package capabilities;

/**
 * A screen logic that can ask the server for the options capabilities of the session before it
 * opens an options screen.
 */
public interface ImpactActivityCallback {
    void requestOptionsCapabilities();
}
