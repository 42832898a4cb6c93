package atws.shared.activity.login;

/**
 * Receives the result of a session token (TST) request: the address to continue with, an error or
 * a cancel.
 */
public interface TstCallback {
    void onResult(Object result);

    void onError(String returnUrl);

    void onCancelled();
}
