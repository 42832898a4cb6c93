package alerts;

/**
 * Receives the reply to an alert request.
 */
public interface AlertListener {
    void onAlert(AlertMessage reply);

    void onFail(String reason);
}
