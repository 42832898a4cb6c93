package login;

/**
 * Told when the session's read-only state changes.
 */
public interface LoginCallback {
    void onReadOnlyChanged(boolean readOnly, boolean byServer);
}
