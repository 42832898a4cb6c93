package login;

/**
 * Told when the session has been switched to read-write.
 */
public interface RwSwitchListener {
    void onSwitched();
}
