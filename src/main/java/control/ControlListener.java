package control;

/**
 * Told when the session state changes; isDataLoaded is true once the login data has arrived.
 */
public interface ControlListener {
    boolean isEnabled();

    void onStateChanged(ControlState state, boolean isDataLoaded);
}
